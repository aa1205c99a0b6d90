/*
 * Robolectric tests for LuckyNumbers. The six balls start hidden; after a delayed reveal they show
 * the sign's numbers for the day from CompatibilityScores, in a fixed display order and raised by
 * one. The share text must end with those numbers and the hashtags. Its buttons send to WhatsApp,
 * Facebook or a chooser, and each share is logged.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Calendar;

import helpers.CompatibilityScores;

@RunWith(RobolectricTestRunner.class)
public class LuckyNumbersTest {
    /**
     * Virgo is index 5, counting from Aries at 0.
     */
    static final int VIRGO = 5;

    @Test
    public void sixBallsShowTheSignsNumbersOfTheDay() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(BaseLayout.SIGN_KEY, VIRGO).commit();
        LuckyNumbers screen = Robolectric.buildActivity(LuckyNumbers.class).setup().get();
        // Before the looper advances, the last ball is still hidden.
        assertEquals(View.INVISIBLE, screen.orderedBallViews[5].getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        int[] numbers = new CompatibilityScores(VIRGO, Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).getNumbers();
        // Maps each display slot to an index in numbers: slot 0 shows numbers[3] and slot 4 shows
        // numbers[5].
        int[] displayOrder = {3, 2, 1, 0, 5, 4};
        for (int i = 0; i < 6; i++) {
            // Example: numbers[3] of 9 gives a shown value of 10 on slot 0 and the drawable
            // lottoball10.
            int shown = numbers[displayOrder[i]] + 1;
            assertEquals(shown, screen.displayNumbers[i]);
            View ball = screen.orderedBallViews[i];
            assertEquals(View.VISIBLE, ball.getVisibility());
            // A scale of 1 means the ball's reveal has reached full size.
            assertEquals(1f, ball.getScaleX(), 0.001f);
            assertEquals(screen.getResources().getIdentifier("lottoball" + shown, "drawable", BaseLayout.packageName), shadowOf(ball.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void theShareTextListsTheNumbersWithTheSignAndTitle() throws Exception {
        // No sign is stored here, so the default Aries appears in the hashtags.
        LuckyNumbers screen = Robolectric.buildActivity(LuckyNumbers.class).setup().get();
        String text = screen.buildShareText();
        int[] n = screen.displayNumbers;
        assertTrue(text, text.endsWith(" " + n[0] + ", " + n[1] + ", " + n[2] + ", " + n[3] + ", " + n[4] + ", " + n[5] + " #Aries #Luckynumbers"));
        String hint = screen.getString(R.string.sharehint);

        Intent sent = ShareApps.tap(screen, screen.findViewById(R.id.btn_share_whatsapp));
        assertNull(sent.getPackage());
        // Without apps installed, the intent has no package and its text is the share text (from
        // the third character on), a newline, then the share hint.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(text.substring(2) + "\n" + hint));

        ShareApps.install("com.facebook.katana", "com.whatsapp");
        assertEquals("com.whatsapp", ShareApps.tap(screen, screen.findViewById(R.id.btn_share_whatsapp)).getPackage());
        sent = ShareApps.tap(screen, screen.findViewById(R.id.btn_share_facebook));
        assertEquals("com.facebook.katana", sent.getPackage());
        // Facebook receives only the hint.
        assertEquals(hint, sent.getStringExtra(Intent.EXTRA_TEXT));
        sent = ShareApps.tap(screen, screen.findViewById(R.id.btn_share_any));
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        // Two apps are installed: one becomes the chooser's main intent and the other its single
        // initial intent.
        assertEquals(1, sent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        // The four taps above, two on WhatsApp, one on Facebook and one on any, each log a share
        // with content type LuckyNumbers.
        assertEquals(4, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(log -> log.msg.startsWith("share ") && log.msg.contains("content_type=LuckyNumbers")).count());
    }
}
