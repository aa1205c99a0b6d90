/*
 * Checks the Traits screen for the sign stored under BaseLayout.SIGN_KEY: its icon, its nine title
 * and value rows, the italic mantra, and the texts handed to share targets. The helper open writes
 * the sign before building the activity, so the screen reads it when it is created.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TraitsTest {
    /**
     * Signs count from 0, so Cancer's resources end in 3, as in zodiacicon3 and strength3.
     */
    static final int CANCER = 3;
    static final int LEO = 4;

    private static Traits open(int sign) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(BaseLayout.SIGN_KEY, sign).commit();
        return Robolectric.buildActivity(Traits.class).setup().get();
    }

    private static TextView row(Traits screen, int row, int id) {
        // Rows are found by position in traitsrows, so the checks rely on their order, with Period
        // first and Celebrities ninth.
        return ((ViewGroup) screen.findViewById(R.id.traitsrows)).getChildAt(row).findViewById(id);
    }

    @Test
    public void nineRowsDescribeTheSign() {
        Traits screen = open(CANCER);
        assertEquals(R.drawable.zodiacicon3, shadowOf(screen.findViewById(R.id.traitssignimage).getBackground()).getCreatedFromResId());
        String[] titles = {"Period", "Mantra", "Element", "Planet", "Strength", "Weakness", "Body part", "Colour", "Celebrities"};
        // Mantra, element and planet are fixed strings, while the other values come from resources
        // numbered by sign.
        String[] values = {screen.getString(R.string.zodiacperiod3), "\"I feel\"", "Water", "Moon", screen.getString(R.string.strength3),
                screen.getString(R.string.weakness3), screen.getString(R.string.bodypart3), screen.getString(R.string.signcolor3), screen.getString(R.string.celebrities3)};
        assertEquals(9, ((ViewGroup) screen.findViewById(R.id.traitsrows)).getChildCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(titles[i], row(screen, i, R.id.traitrowtitle).getText().toString());
            assertEquals(values[i], row(screen, i, R.id.traitrowvalue).getText().toString());
        }
        // Masking with ITALIC also accepts bold italic, since only the italic bit of the mantra
        // value is required.
        assertEquals(Typeface.ITALIC, row(screen, 1, R.id.traitrowvalue).getTypeface().getStyle() & Typeface.ITALIC);

        Traits leo = open(LEO);
        assertEquals("Fire", row(leo, 2, R.id.traitrowvalue).getText().toString());
        assertEquals("Sun", row(leo, 3, R.id.traitrowvalue).getText().toString());
    }

    @Test
    public void theShareTextNamesTheSignAndItsStrength() throws Exception {
        Traits screen = open(CANCER);
        String hint = screen.getString(R.string.traits_sharehint);
        String summary = "\u264B #Cancer Strength: " + screen.getString(R.string.strength3);
        ShareApps.install("com.facebook.katana", "com.twitter.android");
        Intent sent = ShareApps.tap(screen, screen.findViewById(R.id.shareTwitter));
        assertEquals("com.twitter.android", sent.getPackage());
        // Only the Twitter target gets the summary, followed by a newline and the hint. Facebook
        // gets the hint alone, and More opens a chooser.
        assertEquals(summary + "\n" + hint, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(hint, ShareApps.tap(screen, screen.findViewById(R.id.shareFacebook)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Intent.ACTION_CHOOSER, ShareApps.tap(screen, screen.findViewById(R.id.shareMore)).getAction());
    }
}
