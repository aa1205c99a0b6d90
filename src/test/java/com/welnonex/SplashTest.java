/*
 * Checks how the splash screen starts the app under Robolectric: the consent dialog, the start
 * text that appears after AppConfig.retryDelay, the hand-off to HorosContent, and the rule that
 * brings consent back after a failed ad load. It also covers an interstitial that fails to show,
 * and RewardedAdLoader run on its own, which must either call back with the ad or log the error
 * under the tag ko. Preferences persist between activities within a test, so the order of starts
 * matters.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.loader.RewardedAdLoader;
import requests.LoadRequest;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void firstStartAsksConsentThenTheStartButtonOpensHome() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(consent);
        // After consent the splash carries on, and after retryDelay of looper time its title must
        // read spltitle2.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.retryDelay));
        TextView title = splash.findViewById(R.id.splTitleText);
        assertEquals(splash.getString(R.string.spltitle2), title.getText().toString());

        // The title text itself acts as the start button.
        title.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HorosContent.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void anAdThatFailsToShowStillOpensHome() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The interstitial's callback field is not public, so it is read by reflection. Calling c
        // with an error of code 1 makes the ad fail to show, and the splash must still start
        // HorosContent.
        Field callback = b1.a_2.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((O0.l_2) callback.get(splash.interstitialAd)).c(new O0.b_2(1, "The ad has already been shown."));
        assertEquals(HorosContent.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaterStartAsksNoConsent() {
        Robolectric.buildActivity(Splash.class).setup();
        // Declining still counts as an answer: the second start must show no dialog, yet the start
        // text still appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // reset clears the latest dialog, so the null check sees only dialogs from the next start.
        ShadowAlertDialog.reset();

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.retryDelay));
        assertEquals(splash.getString(R.string.spltitle2), ((TextView) splash.findViewById(R.id.splTitleText)).getText().toString());
    }

    @Test
    public void afterANoFillTheConsentFormShowsAgainOnSomeStarts() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        for (int start = 1; start <= 17; start++) {
            // Each pass sets the state left by a failed load: consent given, the error flag set,
            // and numsessions one below the start number, so start 1 sees 0.
            prefs.edit().putBoolean("adconsent", true).putBoolean("adwasloadedwitherror", true).putInt("numsessions", start - 1).commit();
            ShadowAlertDialog.reset();
            Robolectric.buildActivity(Splash.class).setup();
            // Consent returns on starts 2, 4, 7 and 11, with gaps growing 2, 3, 4, and on every
            // start after 15. For example, start 7 stores 6 and expects a dialog, while start 8
            // stores 7 and expects none.
            boolean again = start == 2 || start == 4 || start == 7 || start == 11 || start > 15;
            assertEquals("start " + start, again, ShadowAlertDialog.getLatestAlertDialog() != null);
        }
    }

    @Test
    public void theRewardedLoaderTellsTheCallbackOrReportsTheError() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        // The callback fires before run returns, so heard already holds the unit id when checked.
        new RewardedAdLoader(context, "rewarded-unit", new LoadRequest(), ad -> heard.add(ad.adUnitId)).run();
        assertEquals(List.of("rewarded-unit"), heard);

        // A blank unit id makes the load throw IllegalStateException. The loader must skip the
        // callback and report the error, logged under ko with RewardedInterstitialAd.load as its
        // message.
        new RewardedAdLoader(context, " ", new LoadRequest(), ad -> heard.add(ad.adUnitId)).run();
        assertEquals(1, heard.size());
        ShadowLog.LogItem reported = ShadowLog.getLogsForTag("ko").get(0);
        assertEquals("RewardedInterstitialAd.load", reported.msg);
        assertTrue(reported.throwable instanceof IllegalStateException);
    }
}
