/*
 * Plain JUnit checks, without Robolectric, of LanguageSetter and CompatibilityScores.
 * LanguageSetter holds global state: setLanguage picks what later getTexts and getText calls read,
 * so each test sets it first. For CompatibilityScores the tests check that equal inputs give equal
 * results and that every sign and every day from 1 to 366 stays in range. They also check that a
 * neighbouring sign or day changes the numbers for one sample.
 */
package helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class TextsAndScoresTest {
    @Test
    public void everyLanguageLoadsAllCategoriesAndAnUnknownOneNone() {
        for (String language : new String[]{"en", "fr", "de", "it", "es"}) {
            LanguageSetter.setLanguage(language);
            for (int category = 1; category <= 7; category++) {
                assertNotNull(language + " " + category, LanguageSetter.getTexts(category));
                assertTrue(LanguageSetter.getTexts(category).length >= 2);
            }
        }
        LanguageSetter.setLanguage("xx");
        for (int category = 1; category <= 7; category++) {
            assertNull(LanguageSetter.getTexts(category));
        }
        // With no texts loaded, getText returns its third argument.
        assertEquals("fallback", LanguageSetter.getText(2, 3, "fallback"));
    }

    @Test
    public void anIndexPastTheEndWrapsRound() {
        LanguageSetter.setLanguage("en");
        String[] texts = LanguageSetter.getTexts(3);
        // Indexes wrap modulo the length, so length + 1 gives text 1 and 0 gives text 0.
        assertEquals(texts[1], LanguageSetter.getText(3, texts.length + 1, "fallback"));
        assertEquals(texts[0], LanguageSetter.getText(3, 0, "fallback"));
    }

    @Test
    public void theSameSignAndSeedGiveTheSameAnswersInRange() {
        CompatibilityScores one = new CompatibilityScores(7, 200);
        CompatibilityScores again = new CompatibilityScores(7, 200);
        assertArrayEquals(one.getScores(), again.getScores());
        assertArrayEquals(one.getNumbers(), again.getNumbers());
        assertArrayEquals(one.getSignIndexes(), again.getSignIndexes());
        assertEquals(one.getMainIndex(), again.getMainIndex());
        assertEquals(one.getExtraIndex(), again.getExtraIndex());
        assertEquals(one.getSeed(), again.getSeed());

        for (int sign = 0; sign < 12; sign++) {
            for (int day = 1; day <= 366; day++) {
                CompatibilityScores scores = new CompatibilityScores(sign, day);
                assertTrue(scores.getScores().length >= 5);
                assertTrue(Arrays.stream(scores.getScores()).allMatch(s -> s >= 0 && s <= 100));
                // The numbers must hold exactly six different values between 0 and 48.
                assertEquals(6, Arrays.stream(scores.getNumbers()).filter(n -> n >= 0 && n <= 48).distinct().count());
                // The sign indexes must hold exactly four different values between 0 and 11.
                assertEquals(4, Arrays.stream(scores.getSignIndexes()).filter(s -> s >= 0 && s <= 11).distinct().count());
                assertTrue(scores.getMainIndex() >= 0 && scores.getExtraIndex() >= 0 && scores.getSeed() >= 0);
            }
        }
        // Changing only the sign, or only the day, must change the numbers for this sample.
        assertFalse(Arrays.equals(one.getNumbers(), new CompatibilityScores(8, 200).getNumbers()));
        assertFalse(Arrays.equals(one.getNumbers(), new CompatibilityScores(7, 201).getNumbers()));
    }
}
