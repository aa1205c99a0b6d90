/*
 * Handles the daily horoscope notification: setup registers its channel on Android 8 and later,
 * schedule sets a repeating daily alarm aimed at Receiver, and Receiver posts the notification
 * when the alarm fires unless the user turned it off. The remaining methods keep
 * permission-request flags in the preferences, with onPermissionGranted leading to schedule.
 * Receiver must be declared in the manifest to get the alarm's broadcast.
 */
package helpers;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.welnonex.R;
import com.welnonex.Splash;

import java.util.Calendar;

/**
 * The daily horoscope notification: its channel, its alarm, and the system permission request.
 */
public class NotificationPrefs {
    /**
     * Channel id shared by setup and Receiver; on Android 8 and later a notification is shown only
     * if a channel with this id exists.
     */
    static final String CHANNEL = "dailyhoroscope";
    static final String ASKED = "notifpermissionasked";

    public static void setup(Context context, SharedPreferences prefs) {
        // Channels exist only from API 26; creating one whose id already exists only updates its
        // name, so setup may run on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL, context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /** Sets a daily alarm, from the next 9 o'clock on, to Receiver. */
    public static void schedule(Context context, SharedPreferences prefs) {
        Calendar first = Calendar.getInstance();
        // Today at 09:00:00 local time, or tomorrow if that has passed: at 14:00 the first alarm
        // is set for 9:00 the next day.
        first.set(Calendar.HOUR_OF_DAY, 9);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        if (first.getTimeInMillis() <= System.currentTimeMillis()) {
            first.add(Calendar.DATE, 1);
        }
        // The same request code and explicit intent yield the same PendingIntent each time, so
        // rescheduling replaces the earlier alarm instead of adding one; FLAG_IMMUTABLE is
        // required when targeting API 31 and up.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, Receiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system shift and batch the firing, so the notification may
        // come later than 9; RTC_WAKEUP wakes the device for it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, first.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarm);
    }

    public static void onPermissionGranted(Context context, SharedPreferences prefs) {
        schedule(context, prefs);
    }

    public static boolean wasPermissionAsked(SharedPreferences prefs) {
        return prefs.getBoolean(ASKED, false);
    }

    public static void setPermissionAsked(boolean asked, SharedPreferences.Editor editor) {
        editor.putBoolean(ASKED, asked).commit();
    }

    public static void saveFlag(Boolean fromMenu, SharedPreferences.Editor editor) {
        // fromMenu must not be null: it is unboxed for putBoolean.
        editor.putBoolean("callingnotifrequestfrommenu", fromMenu).commit();
    }

    /** Posts the notification, while "notification" is on; a tap opens the app. */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The preference defaults to true, so notifications are posted until the user turns
            // them off.
            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notification", true)) {
                return;
            }
            Intent open = new Intent(context, Splash.class);
            // A receiver's context is not an activity, so NEW_TASK is required to start one;
            // CLEAR_TOP clears activities above an existing Splash instead of stacking another.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent content = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(R.drawable.zodiacicon0)
                    .setContentTitle(context.getString(R.string.notification_title))
                    .setContentText(context.getString(R.string.notification_text))
                    .setContentIntent(content)
                    .setAutoCancel(true);
            // The id is fixed, so each day's notification replaces the previous one if it is still
            // showing.
            NotificationManagerCompat.from(context).notify(1, builder.build());
        }
    }
}
