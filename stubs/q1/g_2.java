package q1;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Play services' pending result (not served here): hands its result on, on the main thread. */
public class g_2<R> {
    final R result;

    public g_2(R result) {
        this.result = result;
    }

    /** Sets the callback that gets the result. */
    public void b(k_2<R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(result));
    }
}
