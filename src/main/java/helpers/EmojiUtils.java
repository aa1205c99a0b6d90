/*
 * Static lookups: colour pairs that wrap round by index, sign symbol code points counted from a
 * base, a random luck emoji, text shortening, and per-language sign name tables indexed 0 to 11
 * from Aries to Pisces.
 */
package helpers;

import android.graphics.Color;

import java.util.Random;

/**
 * Emoji, colour pairs and the sign names of the fact languages.
 */
public class EmojiUtils {
    /** {text colour, fill colour} pairs for the fact titles. */
    private static final int[][] colorPairs = {
            {Color.WHITE, Color.parseColor("#3F2A7A")},
            {Color.WHITE, Color.parseColor("#B3261E")},
            {Color.WHITE, Color.parseColor("#00695C")},
            {Color.BLACK, Color.parseColor("#FFD54F")},
            {Color.BLACK, Color.parseColor("#A5D6A7")},
            {Color.WHITE, Color.parseColor("#1565C0")},
    };
    /**
     * Number of pairs, 6, the modulus in getColorPair.
     */
    public static final int colorCount = colorPairs.length;

    /** Glowing star, shooting star, crystal ball, four leaf clover. */
    private static final int[] luckEmoji = {0x1F31F, 0x1F320, 0x1F52E, 0x1F340};
    /**
     * One shared unseeded Random, so the luck emoji varies between calls and runs.
     */
    private static final Random random = new Random();

    private static final String[] germanNames = {"Widder", "Stier", "Zwillinge", "Krebs", "Löwe", "Jungfrau", "Waage", "Skorpion", "Schütze", "Steinbock", "Wassermann", "Fische"};
    private static final String[] germanDativeNames = {"dem Widder", "dem Stier", "den Zwillingen", "dem Krebs", "dem Löwen", "der Jungfrau", "der Waage", "dem Skorpion", "dem Schützen", "dem Steinbock", "dem Wassermann", "den Fischen"};
    private static final String[] italianNames = {"l'Ariete", "il Toro", "i Gemelli", "il Cancro", "il Leone", "la Vergine", "la Bilancia", "lo Scorpione", "il Sagittario", "il Capricorno", "l'Acquario", "i Pesci"};
    private static final String[] italianPrepNames = {"dell'Ariete", "del Toro", "dei Gemelli", "del Cancro", "del Leone", "della Vergine", "della Bilancia", "dello Scorpione", "del Sagittario", "del Capricorno", "dell'Acquario", "dei Pesci"};
    private static final String[] spanishNames = {"Aries", "Tauro", "Géminis", "Cáncer", "Leo", "Virgo", "Libra", "Escorpio", "Sagitario", "Capricornio", "Acuario", "Piscis"};

    public static int[] getColorPair(int index) {
        // The index wraps, so 7 gives pair 1; it must not be negative, as -1 % 6 is -1.
        return colorPairs[index % colorCount];
    }

    /** The sign's symbol, from U+2648 (Aries) on. */
    public static int getEmojiCodePoint(int sign) {
        // Signs 0 to 11 give U+2648 to U+2653, e.g. sign 4 gives U+264C; the result is a code
        // point, not a char.
        return 0x2648 + sign;
    }

    /** One of a few star and luck emoji. */
    public static int getEmojiCodePoint() {
        // These code points lie above U+FFFF and take two chars; turn them into text with
        // Character.toChars or StringBuilder.appendCodePoint.
        return luckEmoji[random.nextInt(luckEmoji.length)];
    }

    /** The text cut to max characters, its end marked with "...". */
    public static String truncate(String text, int max) {
        // When text is longer, max must be at least 3 and the result is exactly max long:
        // truncate("Sagittarius", 8) keeps 5 characters and gives "Sagit...".
        if (text.length() <= max) {
            return text;
        }
        return text.substring(0, max - 3) + "...";
    }

    public static String getGermanName(int sign) {
        // Each name getter expects a sign from 0 to 11.
        return germanNames[sign];
    }

    public static String getGermanDativeName(int sign) {
        return germanDativeNames[sign];
    }

    public static String getItalianName(int sign) {
        return italianNames[sign];
    }

    public static String getItalianPrepName(int sign) {
        return italianPrepNames[sign];
    }

    public static String getSpanishName(int sign) {
        return spanishNames[sign];
    }
}
