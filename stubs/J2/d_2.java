package J2;

import android.content.Context;

/**
 * Device-identifier SDK replacement: the OAID service. OAID comes from a phone maker's service
 * that no device here has, so every request answers with an error.
 */
public final class d_2 {
    private d_2() {
    }

    /** Whether this device has an OAID service. */
    public static boolean u(Context context) {
        return false;
    }

    public static void i(Context context, f_2 callback) {
        callback.onOAIDGetError(new UnsupportedOperationException("This device has no OAID service"));
    }
}
