package l1;

import android.content.Intent;

/** Stand-in for Play services' app-invite referral (not served here). */
public class d_2 {
    /** Whether the intent carries an invitation link. */
    public static boolean a(Intent intent) {
        return intent != null && intent.getData() != null;
    }
}
