package b1;

/** Stand-in for Google Mobile Ads' interstitial load callback (not served here). */
public abstract class b_2 {
    /** The load failed. */
    public void a(O0.m_2 error) {
    }

    /** The ad was loaded. */
    public void b(a_2 ad) {
    }
}
