package com.welnonex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

/** Apps that take shared text, and taps on the share bars, for their tests. */
class ShareApps {
    static void install(String... packages) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String packageName : packages) {
            ComponentName share = new ComponentName(packageName, packageName + ".Share");
            shadowOf(pm).addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            shadowOf(pm).addIntentFilterForActivity(share, filter);
        }
    }

    /** Taps the share button and gives the intent that it started. */
    static Intent tap(Activity screen, View button) {
        button.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }
}
