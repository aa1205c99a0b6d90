/*
 * Runnable that, when run, builds the load request and passes it, with the context, ad unit id and
 * callback, into an Op instance's d method. An IllegalStateException thrown there is caught and
 * handed, with the label "RewardedInterstitialAd.load", to the object returned by ko.c(context).
 */
package ads.loader;

import requests.LoadRequest;

import android.content.Context;

import com.google.android.gms.internal.ads.Op;
import com.google.android.gms.internal.ads.ko;

public final class RewardedAdLoader implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final LoadRequest request;
    public final RewardedLoadCallback callback;
    public RewardedAdLoader(Context context, String adUnitId, LoadRequest request, RewardedLoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            new Op(context, adUnitId).d(request.build(), callback);
        } catch (IllegalStateException e) {
            ko.c(context).b(e, "RewardedInterstitialAd.load");
        }
    }
}
