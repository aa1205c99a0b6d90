package helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The texts of one language, by category: 1 to 6 the horoscope cards, 7 the zodiac facts. They
 * ship as texts_<language>.txt beside this class, one "category|text" line per text.
 */
public class LanguageSetter {
    private static final Map<Integer, String[]> texts = new HashMap<>();

    /** Loads the language's texts; with no file for it, no category is loaded. */
    public static synchronized void setLanguage(String locale) {
        texts.clear();
        InputStream in = LanguageSetter.class.getResourceAsStream("texts_" + locale + ".txt");
        if (in == null) {
            return;
        }
        Map<Integer, List<String>> read = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int bar = line.indexOf('|');
                if (bar > 0) {
                    read.computeIfAbsent(Integer.parseInt(line.substring(0, bar)), k -> new ArrayList<>()).add(line.substring(bar + 1));
                }
            }
        } catch (IOException e) {
            read.clear();
        }
        for (Map.Entry<Integer, List<String>> entry : read.entrySet()) {
            texts.put(entry.getKey(), entry.getValue().toArray(new String[0]));
        }
    }

    /** The category's texts, or null when none are loaded. */
    public static synchronized String[] getTexts(int category) {
        return texts.get(category);
    }

    /** The category's text at index (wrapping round), or fallback when the category is not loaded. */
    public static String getText(int category, int index, String fallback) {
        String[] list = getTexts(category);
        return list == null ? fallback : list[index % list.length];
    }
}
