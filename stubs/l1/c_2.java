package l1;

import android.content.Intent;

/** Stand-in for Play services' app-invite result (not served here). */
public class c_2 {
    final Intent invitation;

    public c_2(Intent invitation) {
        this.invitation = invitation;
    }

    /** The result's status. */
    public c_2 d() {
        return this;
    }

    /** Whether an invitation was found. */
    public boolean x() {
        return invitation != null;
    }

    /** The invitation intent. */
    public Intent f() {
        return invitation;
    }
}
