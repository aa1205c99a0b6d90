package ads.loader;

import com.google.android.gms.internal.ads.Op;

/**
 * What RewardedAdLoader's caller hears once the rewarded ad is loaded.
 */
public interface RewardedLoadCallback {
    void onAdLoaded(Op ad);
}
