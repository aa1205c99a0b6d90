/*
 * Robolectric tests for HorosContent's three-page horoscope pager. After storing a sign, they
 * check that today's page shows six cards with texts picked from LanguageSetter by the day's
 * CompatibilityScores indexes, together with five score bars. The other two pages must show three
 * cards and no bars. A language with no texts must give fallback cards and a refresh row that
 * reloads them.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import helpers.CompatibilityScores;
import helpers.LanguageSetter;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {
    static final int LEO = 4;

    private HorosContent open(int sign) {
        // The sign is committed before the activity is built, so the screen reads it during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(BaseLayout.SIGN_KEY, sign).commit();
        return Robolectric.buildActivity(HorosContent.class).setup().get();
    }

    /** The pager's pages: today's first (the one with bars), then the others. */
    static List<View> pages(HorosContent home) {
        ViewPager pager = home.findViewById(R.id.pager);
        List<View> pages = new ArrayList<>();
        // The pager's child order is not the page order. The page whose bars are visible is
        // inserted at index 0 and the rest are appended. Example: children A (no bars), B (bars),
        // C give [A], then [B, A], then [B, A, C].
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            pages.add(page.findViewById(R.id.horosbars).getVisibility() == View.VISIBLE ? 0 : pages.size(), page);
        }
        return pages;
    }

    private static String body(View page, int card) {
        return ((TextView) page.findViewById(page.getResources().getIdentifier("tvcardhorosbody" + card, "id", BaseLayout.packageName))).getText().toString();
    }

    private static int visibleCards(View page) {
        int count = 0;
        // Counts which of the six cards cardhoros0 to cardhoros5 are visible.
        for (int i = 0; i < 6; i++) {
            count += page.findViewById(page.getResources().getIdentifier("cardhoros" + i, "id", BaseLayout.packageName)).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    @Test
    public void todayShowsTheSignsCardsAndBarsAndTheOtherDaysThreeCards() {
        LanguageSetter.setLanguage("en");
        HorosContent home = open(LEO);
        // Three seconds of looper time let the delayed text loading finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Item 1 is the middle of the three pages, where today is expected.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());

        List<View> pages = pages(home);
        assertEquals(3, pages.size());
        View today = pages.get(0);
        CompatibilityScores day = new CompatibilityScores(LEO, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        assertEquals(6, visibleCards(today));
        // Cards 0, 4 and 5 take text groups 2, 6 and 1, chosen by index modulo 4. Example: a main
        // index of 9 picks entry 1.
        assertEquals(LanguageSetter.getTexts(2)[day.getMainIndex() % 4], body(today, 0));
        assertEquals(LanguageSetter.getTexts(6)[day.getMainIndex() % 4], body(today, 4));
        assertEquals(LanguageSetter.getTexts(1)[day.getExtraIndex() % 4], body(today, 5));
        assertEquals(View.VISIBLE, today.findViewById(R.id.horossignbutton).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.horosrefresh).getVisibility());
        for (int i = 0; i < 5; i++) {
            int score = day.getScores()[i];
            // Bars 0 to 4 must match the first five scores, both as progress and as the "NN %"
            // label.
            assertEquals(score, ((ProgressBar) today.findViewById(home.getResources().getIdentifier("horos_bar_progressbar" + i, "id", BaseLayout.packageName))).getProgress());
            assertEquals(score + " %", ((TextView) today.findViewById(home.getResources().getIdentifier("horos_bar_tvpercent" + i, "id", BaseLayout.packageName))).getText().toString());
        }
        for (View other : pages.subList(1, 3)) {
            assertEquals(3, visibleCards(other));
            assertEquals(View.GONE, other.findViewById(R.id.horosbars).getVisibility());
            // Other days must have loaded real text rather than the fallback.
            assertNotEquals(home.getString(R.string.horoscope_fallback), body(other, 0));
        }
    }

    @Test
    public void withoutTextsTheCardsShowTheFallbackAndTheRefreshRowReloadsThem() {
        // "none" supplies no texts, so every card falls back and the refresh row appears.
        LanguageSetter.setLanguage("none");
        HorosContent home = open(0);
        View today = pages(home).get(0);
        assertEquals(home.getString(R.string.horoscope_fallback), body(today, 0));
        ViewGroup refresh = today.findViewById(R.id.horosrefresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        refresh.performClick();
        // The tap shows "..." at once, before the reload has finished.
        assertEquals("...", body(today, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The pages are collected again after the reload rather than reusing the earlier view.
        today = pages(home).get(0);
        CompatibilityScores day = new CompatibilityScores(0, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        assertEquals(LanguageSetter.getTexts(2)[day.getMainIndex() % 4], body(today, 0));
        assertEquals(View.GONE, today.findViewById(R.id.horosrefresh).getVisibility());
    }
}
