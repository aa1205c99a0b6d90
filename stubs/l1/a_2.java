package l1;

import android.app.Activity;

/** Stand-in for Play services' app-invite API (not served here): there is never an invitation. */
public class a_2 {
    /** The API to add to a client. */
    public static final a_2 c = new a_2();
    /** The invitation lookup. */
    public static final a_2 d = c;

    /** Looks up the invitation that opened the app. */
    public q1.g_2<c_2> a(q1.f_2 client, Activity activity, boolean launchDeepLink) {
        return new q1.g_2<>(new c_2(null));
    }
}
