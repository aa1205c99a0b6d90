package U0;

/** Stand-in for Google Mobile Ads' initialization status (not served here): initialization is always done. */
public class b_2 {
}
