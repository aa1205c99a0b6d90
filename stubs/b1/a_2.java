package b1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' interstitial ad (not served here). A load with an ad unit id is
 * filled, one without gets "No fill"; showing reports the ad shown, then dismissed.
 */
public class a_2 {
    final String adUnitId;
    O0.l_2 callback;

    a_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad for the unit and answers on the main thread. */
    public static void b(Context context, String adUnitId, O0.g_2 request, b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                loadCallback.a(new O0.m_2(3, "No fill"));
            } else {
                loadCallback.b(new a_2(adUnitId));
            }
        });
    }

    /** Sets the full-screen content callback. */
    public void c(O0.l_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad over the activity; it is closed right after. */
    public void e(Activity activity) {
        Log.i("InterstitialAd", "shown over " + activity.getClass().getSimpleName() + " (stand-in): " + adUnitId);
        if (callback != null) {
            callback.e();
            new Handler(Looper.getMainLooper()).post(callback::b);
        }
    }
}
