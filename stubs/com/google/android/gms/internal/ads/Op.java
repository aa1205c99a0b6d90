package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

import ads.loader.RewardedLoadCallback;

/** Stand-in for Google Mobile Ads' rewarded interstitial loader (not served here): a load with an ad unit id is filled at once. */
public class Op {
    public final String adUnitId;

    public Op(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads a rewarded ad; the ad unit id must not be blank. */
    public void d(O0.g_2 request, RewardedLoadCallback callback) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            throw new IllegalStateException("The ad unit ID must not be blank.");
        }
        Log.i("RewardedAd", "loaded (stand-in): " + adUnitId);
        callback.onAdLoaded(this);
    }
}
