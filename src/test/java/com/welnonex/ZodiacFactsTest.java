/*
 * Checks the ZodiacFacts screen: twelve tabs over a pager that opens on the stored sign, and each
 * fact title styled from the colors and corners in the screen's fragment arguments. It also checks
 * how each language works the sign's name into a fact, the refresh row shown when no texts load,
 * and the share texts. LanguageSetter is global, so each helper sets the language and writes the
 * sign or locale to the preferences before building the activity. Pages are found by the #Virgo in
 * their titles, because pager children are not kept in page order.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import app.zodiac.ZodiacFactsAdapter;
import helpers.EmojiUtils;
import helpers.LanguageSetter;

@RunWith(RobolectricTestRunner.class)
public class ZodiacFactsTest {
    /**
     * Virgo is index 5, both as a pager page and as a tab.
     */
    static final int VIRGO = 5;

    private static ZodiacFacts open(String texts) {
        LanguageSetter.setLanguage(texts);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(BaseLayout.SIGN_KEY, VIRGO).commit();
        ZodiacFacts screen = Robolectric.buildActivity(ZodiacFacts.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The page of the pager that shows the sign's fact. */
    private static View page(ZodiacFacts screen, String sign) {
        ViewPager pager = screen.findViewById(R.id.tabspager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only pages the pager has created are its children, so a sign far from the current
            // page ends in the AssertionError below.
            if (((TextView) pager.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString().contains(sign)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + sign);
    }

    @Test
    public void twelveTabsOpenOnTheSignsStyledFact() {
        ZodiacFacts screen = open("en");
        ViewPager pager = screen.findViewById(R.id.tabspager);
        assertEquals(VIRGO, pager.getCurrentItem());
        // The tab strip's first child holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.slidingtabs)).getChildAt(0);
        assertEquals(12, tabs.getChildCount());
        assertEquals("Virgo", ((TextView) tabs.getChildAt(VIRGO)).getText().toString());
        assertTrue(tabs.getChildAt(VIRGO).isSelected());
        // A tab click must move the pager at once, without idling. The pager is then set back to
        // Virgo before its page is read.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(VIRGO);
        shadowOf(Looper.getMainLooper()).idle();

        Bundle args = screen.fragmentArgs;
        // Category 7 holds the facts, and Virgo's fact is ids[5] modulo the number of texts, so an
        // id of 9 with 4 texts picks text 1. Its zsnm marks where the sign's hashtag goes.
        String fact = LanguageSetter.getTexts(7)[args.getIntArray("ids")[VIRGO] % LanguageSetter.getTexts(7).length];
        TextView title = page(screen, "#Virgo").findViewById(R.id.titleTextView);
        assertEquals(fact.replace("zsnm", "#Virgo"), title.getText().toString());
        // colors[5] is one number that EmojiUtils turns into a text color and a background color.
        int[] colors = EmojiUtils.getColorPair(args.getIntArray("colors")[VIRGO]);
        assertEquals(colors[0], title.getCurrentTextColor());
        GradientDrawable shape = (GradientDrawable) title.getBackground();
        assertEquals(colors[1], shape.getColor().getDefaultColor());
        float small = screen.getResources().getDimensionPixelSize(R.dimen.cardSmallRadius);
        int corner = args.getIntArray("angles")[VIRGO];
        // getCornerRadii has eight values, an x and a y radius per corner, so r / 2 is the corner
        // index. Only the corner named by angles[5] is small: an angle of 2 makes values 4 and 5
        // small.
        for (int r = 0; r < 8; r++) {
            assertEquals(r / 2 == corner, shape.getCornerRadii()[r] == small);
        }
    }

    /**
     * Builds a single Virgo page straight from ZodiacFactsAdapter, with every id set to fact and
     * all colors and angles 0, and returns its title. The locale goes into the preferences,
     * LanguageSetter and the arguments so all three agree.
     */
    private static String title(String locale, int fact) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("languagelocale", locale).commit();
        LanguageSetter.setLanguage(locale);
        Bundle args = new Bundle();
        args.putString("languagelocale", locale);
        int[] ids = new int[12];
        Arrays.fill(ids, fact);
        args.putIntArray("ids", ids);
        args.putIntArray("colors", new int[12]);
        args.putIntArray("angles", new int[12]);
        ZodiacFacts screen = Robolectric.buildActivity(ZodiacFacts.class).setup().get();
        View page = (View) new ZodiacFactsAdapter(screen, args).instantiateItem(new FrameLayout(screen), VIRGO);
        return ((TextView) page.findViewById(R.id.titleTextView)).getText().toString();
    }

    @Test
    public void eachLanguagePutsTheSignsNameItsOwnWay() {
        assertTrue(title("en", 0).contains("#Virgo"));
        // Outside English the name is worked into the sentence in a form that depends on the fact,
        // such as "der Jungfrau" for fact 0 but "Das Sternzeichen Jungfrau" for fact 2.
        assertTrue(title("de", 0).startsWith("Mit der Jungfrau "));
        assertTrue(title("de", 2).startsWith("Das Sternzeichen Jungfrau "));
        assertTrue(title("it", 0).contains(" attraversa la Vergine "));
        assertTrue(title("it", 2).contains(" nel segno della Vergine "));
        assertTrue(title("es", 0).contains(" recorre Virgo "));
    }

    @Test
    public void withoutFactsTheRefreshRowReloadsThem() {
        // The unknown language "none" loads no texts, so the first page shows generatedZodiacFact
        // with its refresh row visible.
        ZodiacFacts screen = open("none");
        View shown = ((ViewPager) screen.findViewById(R.id.tabspager)).getChildAt(0);
        assertEquals(screen.getString(R.string.generatedZodiacFact), ((TextView) shown.findViewById(R.id.titleTextView)).getText().toString());
        View refresh = shown.findViewById(R.id.refreshContainer);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        // The title shows "..." right after the tap. Two seconds later a Virgo page must exist
        // with its refresh row gone.
        assertEquals("...", ((TextView) shown.findViewById(R.id.titleTextView)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, page(screen, "#Virgo").findViewById(R.id.refreshContainer).getVisibility());
    }

    @Test
    public void theShareButtonsSendTheFactWithTheTag() throws Exception {
        ZodiacFacts screen = open("en");
        View virgo = page(screen, "#Virgo");
        String tag = screen.getString(R.string.independentAdditionalTag);
        // Messenger gets the symbol, the title and #zodiacfacts, then the tag on a new line.
        // Facebook gets only the tag, and More opens a chooser.
        String description = "\u264D " + ((TextView) virgo.findViewById(R.id.titleTextView)).getText() + " #zodiacfacts";
        ShareApps.install("com.facebook.orca", "com.example.notes");
        Intent sent = ShareApps.tap(screen, virgo.findViewById(R.id.shareMessenger));
        assertEquals("com.facebook.orca", sent.getPackage());
        assertEquals(description + "\n" + tag, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(tag, ShareApps.tap(screen, virgo.findViewById(R.id.shareFacebook)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Intent.ACTION_CHOOSER, ShareApps.tap(screen, virgo.findViewById(R.id.shareMore)).getAction());
    }
}
