package U0;

/** Stand-in for Google Mobile Ads' initialization listener (not served here). */
public interface c_2 {
    void a(b_2 status);
}
