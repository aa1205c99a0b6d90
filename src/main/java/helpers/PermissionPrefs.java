/*
 * Keeps the notification prompt's state in shared preferences. shouldShowPrompt asks for a prompt
 * not yet shown and a SessionCounter visit count of at least two. showPrompt opens the dialog and
 * keeps the active flag true until it is dismissed: yes stores "notification" true and calls
 * NotificationPrefs.schedule, no stores false. showPrompt does not set the shown flag itself, so
 * callers must call setPromptShown for the prompt to appear only once.
 */
package helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welnonex.R;

/**
 * The prompt that offers the daily notification, shown once ever, from the second visit to home on.
 */
public class PermissionPrefs {
    static final String SHOWN = "notifpromptshown";
    static final String ACTIVE = "notifpromptactive";

    public static boolean shouldShowPrompt(SharedPreferences prefs) {
        // Example: with homevisits at 1 this is false; at 2 it is true until SHOWN has been stored
        // as true.
        return !prefs.getBoolean(SHOWN, false) && prefs.getInt(SessionCounter.KEY, 0) >= 2;
    }

    public static void setPromptShown(boolean shown, SharedPreferences.Editor editor) {
        editor.putBoolean(SHOWN, shown).commit();
    }

    /** Yes turns "notification" on and schedules it, no turns it off. */
    public static void showPrompt(final Activity activity, final SharedPreferences.Editor editor) {
        // The flag is set before the dialog appears, so isPromptActive is already true while it
        // shows. A button tap dismisses the dialog, so onDismiss clears the flag after either
        // answer as well as on cancel.
        saveFlag(true, editor);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notification_channel)
                .setMessage(R.string.notification_prompt)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("notification", true).commit();
                        NotificationPrefs.schedule(activity, PreferenceManager.getDefaultSharedPreferences(activity));
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("notification", false).commit();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        saveFlag(false, editor);
                    }
                })
                .show();
    }

    /** True while the prompt shows. */
    public static boolean isPromptActive(SharedPreferences prefs) {
        return prefs.getBoolean(ACTIVE, false);
    }

    public static void saveFlag(Boolean active, SharedPreferences.Editor editor) {
        // commit writes synchronously, so a read straight after this call sees the new value.
        editor.putBoolean(ACTIVE, active).commit();
    }
}
