package O0;

/** Stand-in for Google Mobile Ads' full-screen content callback (not served here). */
public abstract class l_2 {
    /** The ad was dismissed. */
    public void b() {
    }

    /** The ad failed to show. */
    public void c(b_2 error) {
    }

    /** The ad was shown. */
    public void e() {
    }
}
