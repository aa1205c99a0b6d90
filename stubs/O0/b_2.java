package O0;

/** Stand-in for Google Mobile Ads' ad error (not served here): a code and a message. */
public class b_2 {
    final int code;
    final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error's message. */
    public String c() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
