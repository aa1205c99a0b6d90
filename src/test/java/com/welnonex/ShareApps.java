package com.welnonex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

/** Installs apps that take shared text, for the share bars' tests. */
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
}
