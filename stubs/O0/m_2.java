package O0;

/** Stand-in for Google Mobile Ads' load error (not served here). */
public class m_2 extends b_2 {
    public m_2(int code, String message) {
        super(code, message);
    }
}
