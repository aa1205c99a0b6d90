package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void firstStartAsksConsentThenTheStartButtonOpensHome() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(consent);
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.retryDelay));
        TextView title = splash.findViewById(R.id.splTitleText);
        assertEquals(splash.getString(R.string.spltitle2), title.getText().toString());

        title.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HorosContent.class.getName(), home.getComponent().getClassName());
    }
}
