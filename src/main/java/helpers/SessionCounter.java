/*
 * Counts home-screen visits under homevisits in the given preferences; record adds one per call.
 * PermissionPrefs reads this count to decide when its prompt may show.
 */
package helpers;

import android.content.SharedPreferences;

/**
 * Counts the visits to the home screen.
 */
public class SessionCounter {
    static final String KEY = "homevisits";
    private final SharedPreferences prefs;

    public SessionCounter(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void record() {
        prefs.edit().putInt(KEY, prefs.getInt(KEY, 0) + 1).commit();
    }
}
