/*
 * Robolectric tests for the Compatibility screen. The first checks that its four cards show
 * titles, matched sign names and scores equal to CompatibilityScores for the chosen sign and
 * today's day of year, and that tapping a card makes its sign the selected one. The second checks
 * that the share bar sends to an installed app or, failing that, a chooser or a package-less
 * intent. It also checks that each share is logged to FirebaseAnalytics with its medium. ShareApps
 * supplies the fake installed apps and the taps.
 */
package com.welnonex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import helpers.CompatibilityScores;

@RunWith(RobolectricTestRunner.class)
public class CompatibilityTest {
    /**
     * Resolves ids built from a name and an index, e.g. "tvpercent" and 2 give tvpercent2, so the
     * four cards can be read in a loop.
     */
    private static <T extends android.view.View> T view(Compatibility screen, String name, int i) {
        return screen.findViewById(screen.getResources().getIdentifier(name + i, "id", BaseLayout.packageName));
    }

    private static void assertCards(Compatibility screen, int sign) {
        // Advances the main looper four seconds so that delayed work posted by the screen has
        // filled the cards before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The expected values are built the same way the screen builds them, from the sign and
        // today's day of year.
        CompatibilityScores expected = new CompatibilityScores(sign, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        for (int i = 0; i < 4; i++) {
            int match = expected.getSignIndexes()[i];
            assertEquals(screen.getString(screen.getResources().getIdentifier("compattitle" + i, "string", BaseLayout.packageName)), ((TextView) view(screen, "tvcompatibilitycardtitle", i)).getText().toString());
            assertEquals(screen.getString(screen.getResources().getIdentifier("zodiacsign" + match, "string", BaseLayout.packageName)), ((TextView) view(screen, "tvcompatibilitysignname", i)).getText().toString());
            // Progress is a float, so it is compared with a 0.01 tolerance against the integer
            // score.
            assertEquals(expected.getScores()[i], ((CircularProgressBar) view(screen, "pbcompatibilityprogressbar", i)).getProgress(), 0.01f);
            assertEquals(expected.getScores()[i] + " %", ((TextView) view(screen, "tvpercent", i)).getText().toString());
        }
    }

    @Test
    public void fourCardsFillToTheScoresAndATapSelectsTheirSign() {
        ActivityController<Compatibility> controller = Robolectric.buildActivity(Compatibility.class).setup();
        assertCards(controller.get(), 0);

        // The sign shown on the third card (index 2) for Aries is the one that the tap below
        // should select.
        int match = new CompatibilityScores(0, Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).getSignIndexes()[2];
        CardView card = view(controller.get(), "cardcompatibility", 2);
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(match, BaseLayout.selectedSign);
        // The sign must also be stored in the default preferences, where later screens read it.
        assertEquals(match, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(BaseLayout.SIGN_KEY, -1));
        // The cards are checked again, now against the scores for the newly selected sign.
        assertCards(controller.get(), match);
    }

    @Test
    public void theShareBarSendsToTheMatchingAppOrAChooserAndLogsIt() throws Exception {
        Compatibility screen = Robolectric.buildActivity(Compatibility.class).setup().get();
        String link = screen.getString(R.string.market_link);
        Intent sent = ShareApps.tap(screen, screen.findViewById(R.id.sharetwitter));
        // With no matching app installed, the intent carries no package.
        assertNull(sent.getPackage());
        // Both texts drop their first two characters before comparing. The rest must read as the
        // hashtags, a newline, then the market link.
        assertEquals(screen.buildHashtags().substring(2) + "\n" + link, sent.getStringExtra(Intent.EXTRA_TEXT).substring(2));
        // The default sign is Aries (index 0), so its name heads the hashtags.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(" #Aries #Compatibility #app #pro #zodiac #horoscope\n"));

        // Registers activities that accept text/plain ACTION_SEND, so the buttons now find their
        // apps.
        ShareApps.install("com.facebook.katana", "com.whatsapp", "com.example.notes");
        sent = ShareApps.tap(screen, screen.findViewById(R.id.sharefb));
        assertEquals("com.facebook.katana", sent.getPackage());
        // Facebook receives only the link, without the hashtags.
        assertEquals(link, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.whatsapp", ShareApps.tap(screen, screen.findViewById(R.id.sharewis)).getPackage());

        Intent chooser = ShareApps.tap(screen, screen.findViewById(R.id.shareglobal));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        List<Intent> targets = new ArrayList<>();
        targets.add(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        for (Parcelable other : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            targets.add((Intent) other);
        }
        // The chooser's main intent plus its initial intents give one target per installed
        // package, three in all.
        assertEquals(3, targets.size());
        for (Intent target : targets) {
            String text = target.getStringExtra(Intent.EXTRA_TEXT);
            // The package name serves as the failure message. Facebook targets expect the bare
            // link; the others expect the hashtag text with its first two characters dropped.
            assertEquals(target.getPackage(), target.getPackage().contains("facebook") ? link : screen.buildHashtags().substring(2) + "\n" + link, target.getPackage().contains("facebook") ? text : text.substring(2));
        }

        // Pulls the medium out of each "share" log line; the four taps above must log twitter,
        // facebook, whatsapp and any, in that order.
        assertArrayEquals(new String[]{"twitter", "facebook", "whatsapp", "any"}, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.startsWith("share ")).map(log -> log.msg.replaceAll(".*medium=(\\w+).*", "$1")).toArray());
    }
}
