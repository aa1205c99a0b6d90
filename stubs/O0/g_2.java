package O0;

/** Stand-in for Google Mobile Ads' ad request (not served here): built by its builder, carries nothing. */
public class g_2 {
    g_2() {
    }

    /** The request's builder. */
    public static class a_2 {
        /** Builds the request. */
        public g_2 g() {
            return new g_2();
        }
    }
}
