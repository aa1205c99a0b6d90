/*
 * Creating a FontManager sets the three static typefaces from system sans-serif families; they
 * stay null until one is made, and each later construction replaces them.
 */
package helpers;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces that the screens share; a FontManager fills them.
 */
public class FontManager {
    public static Typeface typeface;
    public static Typeface titleTypeface;
    public static Typeface bodyTypeface;

    public FontManager(Context context) {
        typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        titleTypeface = Typeface.create("sans-serif-medium", Typeface.BOLD);
        bodyTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
