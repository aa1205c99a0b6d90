package helpers;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.welnonex.BaseLayout;

/**
 * Reads the screen's size for the layouts that are sized in code.
 */
public class ActivityUtils {
    public static void setup(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        BaseLayout.screenWidth = metrics.widthPixels;
        BaseLayout.screenHeight = metrics.heightPixels;
        BaseLayout.screenSize = Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
