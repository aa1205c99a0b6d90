package q1;

/** Stand-in for Play services' result callback (not served here). */
public interface k_2<R> {
    void a(R result);
}
