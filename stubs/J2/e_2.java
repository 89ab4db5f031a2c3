package J2;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device-identifier SDK replacement: reads the identifiers Android has (ANDROID_ID, IMEI when
 * allowed) and the OAID that d_2 reports.
 */
public final class e_2 {
    private static volatile String oaid;

    private e_2() {
    }

    /** Registers the app: asks for the OAID, kept for d once it arrives. */
    public static void e(Application application) {
        d_2.i(application, new f_2() {
            @Override
            public void onOAIDGetComplete(String id) {
                oaid = id;
            }

            @Override
            public void onOAIDGetError(Exception error) {
            }
        });
    }

    public static String b(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The IMEI, or null when the app may not read it or the device has none. */
    public static String c(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
            return telephony == null ? null : telephony.getImei();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The OAID known so far, else null. */
    public static String d(Context context) {
        return oaid;
    }

    /** Answers once with the known OAID, or "" and the reason there is none. */
    public static void g(Application application, boolean limitTracking, i_2 callback) {
        String known = oaid;
        callback.onComplete(known != null ? known : "", new UnsupportedOperationException("This device has no OAID service"));
    }
}
