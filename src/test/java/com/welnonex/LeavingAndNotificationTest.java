/*
 * Robolectric tests of leaving the home screen and of the daily notification. A first back press
 * shows a toast and a second finishes into Exit with the task cleared. From the second home visit,
 * a back press raises the notification prompt. When the system has notifications blocked, a back
 * press asks for POST_NOTIFICATIONS with request code 22, and only once. The alarm set up by
 * Splash repeats daily and posts a notification that opens Splash, unless the "notification"
 * preference is off.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import helpers.PermissionPrefs;

@RunWith(RobolectricTestRunner.class)
public class LeavingAndNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the same default preferences that the app code reads and writes.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void backShowsTheToastAndASecondBackLeavesThroughExit() {
        HorosContent home = Robolectric.buildActivity(HorosContent.class).setup().get();
        // The first back press only shows the toast; the activity keeps running.
        home.onBackPressed();
        assertEquals(home.getString(R.string.onback), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertTrue(home.isFinishing());
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(Exit.class.getName(), exit.getComponent().getClassName());
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Exit finishes itself during its own setup.
        assertTrue(Robolectric.buildActivity(Exit.class, exit).setup().get().isFinishing());
    }

    @Test
    public void thePromptShowsOnceAndTheSystemIsAskedOnce() {
        // At two visits, PermissionPrefs.shouldShowPrompt can be true, so the back press below
        // raises the prompt.
        prefs.edit().putInt("homevisits", 2).commit();
        HorosContent home = Robolectric.buildActivity(HorosContent.class).setup().get();
        home.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        // The active flag must be set while the dialog is on screen.
        assertTrue(PermissionPrefs.isPromptActive(prefs));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping yes dismissed the dialog, which clears the flag; it also stored "notification"
        // and scheduled the alarm.
        assertFalse(PermissionPrefs.isPromptActive(prefs));
        assertTrue(prefs.getBoolean("notification", false));
        assertNotNull(alarms().getNextScheduledAlarm());
        // The back press that raised the prompt must not also show the leaving toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Blocked by the system: the next back asks once, and a denial counts as that back.
        alarms().getScheduledAlarms().clear();
        // The alarms are cleared so that the grant below is seen to schedule a new one.
        assertNull(alarms().getNextScheduledAlarm());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Resetting the dialog record lets the null check below prove that no second prompt
        // appeared.
        ShadowAlertDialog.reset();
        home.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(22, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // A denial shows the same toast a plain back press would.
        home.onRequestPermissionsResult(22, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.onback), ShadowToast.getTextOfLatestToast());

        // A grant schedules the notification.
        home.onRequestPermissionsResult(22, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(alarms().getNextScheduledAlarm());

        // Asked once only: a later back leaves.
        HorosContent later = Robolectric.buildActivity(HorosContent.class).setup().get();
        later.onBackPressed();
        later.onBackPressed();
        assertTrue(later.isFinishing());
    }

    @Test
    public void theDailyAlarmPostsTheNotificationThatOpensTheApp() throws Exception {
        // Setting up Splash is enough to schedule the repeating alarm.
        Robolectric.buildActivity(Splash.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Firing the alarm's PendingIntent, then idling the looper, runs whatever posts the
        // notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_title), shadowOf(posted).getContentTitle().toString());
        // The notification's content intent must start Splash.
        posted.contentIntent.send();
        assertEquals(Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        notifications.cancelAll();
        // With the preference off, the same alarm must post nothing.
        prefs.edit().putBoolean("notification", false).commit();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
