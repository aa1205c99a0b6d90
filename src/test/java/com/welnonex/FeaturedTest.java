/*
 * Robolectric tests for the Featured screen's four-page pager. They check the number of cards on
 * each page, that tapping a card opens its link as an ACTION_VIEW intent, that each sign card
 * carries its name, text and icon, and that a toast appears when no activity can open the link.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeaturedTest {
    /**
     * Index of Leo counting from Aries at 0, matching the order of the icons zodiacicon0 to
     * zodiacicon11.
     */
    static final int LEO = 4;

    private static ViewGroup cards(Featured screen, int page) {
        PagerAdapter adapter = ((ViewPager) screen.findViewById(R.id.pager)).getAdapter();
        // Each page is built into a fresh FrameLayout, so any page can be inspected whether or not
        // the pager has attached it.
        View built = (View) adapter.instantiateItem(new FrameLayout(screen), page);
        return built.findViewById(R.id.featuredcardcontainer);
    }

    @Test
    public void fourPagesOfCardsOpenTheirLinks() {
        Featured screen = Robolectric.buildActivity(Featured.class).setup().get();
        assertEquals(4, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        // Cards expected on pages 0 to 3; the last page holds one card per sign.
        int[] counts = {2, 1, 2, 12};
        for (int page = 0; page < 4; page++) {
            assertEquals(counts[page], cards(screen, page).getChildCount());
        }
        View moon = cards(screen, 1).getChildAt(0);
        assertEquals("Moon phases", ((TextView) moon.findViewById(R.id.featuredcardtitle)).getText().toString());
        moon.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/featured/moon", opened.getDataString());

        View leo = cards(screen, 3).getChildAt(LEO);
        // A sign card's title is the sign name, a newline, then the shared signcardtext string.
        assertEquals("Leo\n" + screen.getString(R.string.signcardtext), ((TextView) leo.findViewById(R.id.featuredcardtitle)).getText().toString());
        assertEquals(R.drawable.zodiacicon4, shadowOf(leo.findViewById(R.id.featuredcardsign).getBackground()).getCreatedFromResId());
        leo.performClick();
        assertEquals("https://example.com/featured/sign/leo", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutABrowserATapSaysSo() {
        Featured screen = Robolectric.buildActivity(Featured.class).setup().get();
        // With activity checking on, startActivity throws when nothing resolves the intent, which
        // drives the screen down its no-browser path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        cards(screen, 0).getChildAt(0).performClick();
        assertEquals("No browser found to open the link", ShadowToast.getTextOfLatestToast());
    }
}
