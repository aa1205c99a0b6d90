package q1;

import android.content.Context;

/** Stand-in for Play services' API client (not served here): connects at once, to nothing. */
public class f_2 {
    boolean connected;

    f_2() {
    }

    /** Connects. */
    public void d() {
        connected = true;
    }

    /** Disconnects. */
    public void e() {
        connected = false;
    }

    /** Whether it is connected. */
    public boolean j() {
        return connected;
    }

    /** The client's builder. */
    public static class a_2 {
        public a_2(Context context) {
        }

        /** Adds an API. */
        public a_2 a(l1.a_2 api) {
            return this;
        }

        /** Builds the client. */
        public f_2 b() {
            return new f_2();
        }
    }
}
