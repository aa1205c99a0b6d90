/*
 * Builds per-sign lists indexed by sign number 0 to 11 from the app's resources. Names are looked
 * up by a built resource name, icons come from a fixed drawable list, and codes and hashtags come
 * from string arrays. SignSelector takes the tapped position in the name list as the sign number,
 * so every list must keep the same sign order.
 */
package helpers;

import android.content.Context;

import com.welnonex.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The twelve signs' names, icons, codes and hashtags, Aries first.
 */
public class NumberProvider {
    public static ArrayList<String> getSignNames(Context context) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // The id is found at run time from the names zodiacsign0 to zodiacsign11.
            // getIdentifier returns 0 for a name that is absent, and getString then throws
            // Resources.NotFoundException.
            names.add(context.getString(context.getResources().getIdentifier("zodiacsign" + i, "string", context.getPackageName())));
        }
        return names;
    }

    public static ArrayList<Integer> getSignIcons() {
        return new ArrayList<>(Arrays.asList(R.drawable.zodiacicon0, R.drawable.zodiacicon1, R.drawable.zodiacicon2,
                R.drawable.zodiacicon3, R.drawable.zodiacicon4, R.drawable.zodiacicon5, R.drawable.zodiacicon6,
                R.drawable.zodiacicon7, R.drawable.zodiacicon8, R.drawable.zodiacicon9, R.drawable.zodiacicon10,
                R.drawable.zodiacicon11));
    }

    /** The codes that name the signs' links. */
    public static ArrayList<String> getSignCodes(Context context) {
        // The length follows the signcodes array resource and is not fixed at twelve here.
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.signcodes)));
    }

    public static ArrayList<String> getHashtags(Context context) {
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.hashtags)));
    }
}
