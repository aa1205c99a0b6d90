package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for Google Mobile Ads' internal error reporter (not served here): reports go to the log under the tag "ko". */
public class ko {
    private static final ko instance = new ko();

    public static ko c(Context context) {
        return instance;
    }

    /** Reports the throwable with the place it came from. */
    public void b(Throwable throwable, String where) {
        Log.e("ko", where, throwable);
    }
}
