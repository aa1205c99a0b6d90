/*
 * Installs a default uncaught-exception handler at most once per process. It records each
 * throwable with FirebaseCrashlytics, then passes it on to whichever handler was installed before.
 */
package services;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Hands uncaught exceptions to FirebaseCrashlytics before the handler that was there before.
 */
public class CrashReporter {
    private static boolean installed = false;

    /**
     * synchronized together with the installed flag means concurrent or repeated calls still wrap
     * the previous handler only once, so exceptions are not recorded twice.
     */
    public static synchronized void init(Context context) {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                FirebaseCrashlytics.getInstance().recordException(throwable);
                // If no handler was installed before, nothing runs after the exception is
                // recorded.
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
