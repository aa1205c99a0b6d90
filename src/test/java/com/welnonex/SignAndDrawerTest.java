/*
 * Checks under Robolectric that a sign picked on the home screen is kept and drives today's score
 * bars, and that each navigation drawer item starts its own screen. The sign is shared through the
 * static BaseLayout.selectedSign and the default preferences, and the drawer marks are read from
 * each menu item's action view. Because that state outlives a single activity, the steps in each
 * test must run in the order written.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;

import helpers.CompatibilityScores;

@RunWith(RobolectricTestRunner.class)
public class SignAndDrawerTest {
    /**
     * Signs are indexes from 0 into the spinner and dialog lists, so the spinner's item 4 must
     * read "Leo".
     */
    static final int LEO = 4;
    static final int PISCES = 11;

    @Test
    public void theChosenSignIsKeptAndShown() {
        ActivityController<HorosContent> controller = Robolectric.buildActivity(HorosContent.class).setup();
        // The spinner is taken as the toolbar's first child, so a view placed before it in the
        // toolbar breaks this cast.
        AppCompatSpinner spinner = (AppCompatSpinner) controller.get().toolbar.getChildAt(0);
        // The selection is made without animation; idling the main looper next lets any posted
        // selection callbacks run before the checks.
        spinner.setSelection(LEO, false);
        shadowOf(Looper.getMainLooper()).idle();
        HorosContent home = controller.get();
        assertEquals(LEO, BaseLayout.selectedSign);
        assertEquals("Leo", ((AppCompatSpinner) home.toolbar.getChildAt(0)).getSelectedItem());
        assertShows(home, LEO);

        // Clearing the static field means the next activity can only get Leo back by reading it
        // from storage, which proves the choice was saved.
        BaseLayout.selectedSign = 0;
        controller = Robolectric.buildActivity(HorosContent.class).setup();
        home = controller.get();
        assertEquals(LEO, BaseLayout.selectedSign);
        View today = HoroscopeTest.pages(home).get(0);
        assertEquals(View.VISIBLE, today.findViewById(R.id.horosbars).getVisibility());
        today.findViewById(R.id.horossignbutton).performClick();
        AlertDialog signs = ShadowAlertDialog.getLatestAlertDialog();
        // The sign button opens an item-list dialog, and clicking item 11 picks Pisces.
        shadowOf(signs).clickOnItem(PISCES);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PISCES, BaseLayout.selectedSign);
        assertShows(controller.get(), PISCES);
        // A third, fresh activity reads SIGN_KEY with a default of 0, so the dialog choice must
        // have been written to the preferences.
        assertEquals(PISCES, Robolectric.buildActivity(HorosContent.class).setup().get().preferences.getInt(BaseLayout.SIGN_KEY, 0));
    }

    /** Today's bars hold the sign's scores. */
    private static void assertShows(HorosContent home, int sign) {
        // Three seconds of looper time let delayed work posted by the screen finish before any
        // progress is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The expected values use the sign and today's day of year, so the screen must seed its
        // scores the same way.
        int[] scores = new CompatibilityScores(sign, Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).getScores();
        View today = HoroscopeTest.pages(home).get(0);
        assertEquals(View.VISIBLE, today.findViewById(R.id.horosbars).getVisibility());
        for (int i = 0; i < 5; i++) {
            // Bars are looked up by the names horos_bar_progressbar0 to horos_bar_progressbar4 in
            // the app package, and only the first five scores are compared.
            assertEquals(scores[i], ((ProgressBar) today.findViewById(home.getResources().getIdentifier("horos_bar_progressbar" + i, "id", BaseLayout.packageName))).getProgress());
        }
    }

    @Test
    public void drawerItemsOpenTheirScreensAndNewMarksClearOnceOpened() {
        Robolectric.buildActivity(Splash.class).setup();
        HorosContent home = Robolectric.buildActivity(HorosContent.class).setup().get();
        Menu menu = home.navigationView.getMenu();
        // At start the home item has no mark, while Lucky numbers and Compatibility carry an
        // action view that opening them must remove.
        assertNull(menu.findItem(R.id.horositem).getActionView());
        assertNotNull(menu.findItem(R.id.lucky_numbers).getActionView());
        assertNotNull(menu.findItem(R.id.zodiaccompatibilityitem).getActionView());
        assertTrue(menu.findItem(R.id.horositem).isChecked());

        // items and screens are parallel arrays: item i must start screens[i].
        int[] items = {R.id.zodiaccompatibilityitem, R.id.lucky_numbers, R.id.traitsitem, R.id.zodiacfactsitem, R.id.featureditem};
        Class<?>[] screens = {Compatibility.class, LuckyNumbers.class, Traits.class, ZodiacFacts.class, Featured.class};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            BaseLayout screen = Robolectric.buildActivity((Class<? extends BaseLayout>) screens[i], started).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(screen.navigationView.getMenu().findItem(items[i]).isChecked());
            assertNull(screen.navigationView.getMenu().findItem(items[i]).getActionView());
        }
        // A new home activity must still show Lucky numbers unmarked, so clearing the mark has to
        // be stored, not kept per activity.
        Activity again = Robolectric.buildActivity(HorosContent.class).setup().get();
        assertNull(((HorosContent) again).navigationView.getMenu().findItem(R.id.lucky_numbers).getActionView());
    }
}
