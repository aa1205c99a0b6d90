package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for Google Mobile Ads (not served here): initializing succeeds at once. */
public class MobileAds {
    /** Initializes and tells the listener. */
    public static void a(Context context, U0.c_2 listener) {
        Log.i("MobileAds", "initialized (stand-in)");
        listener.a(new U0.b_2());
    }
}
