package helpers;

import java.util.Locale;

/**
 * The device language, and the text language that follows from it.
 */
public class LocaleUtils {
    /** The device language when a texts file exists for it, else "en". */
    public static String getDefaultLocale() {
        String language = getLanguage();
        return LanguageSetter.class.getResource("texts_" + language + ".txt") != null ? language : "en";
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
