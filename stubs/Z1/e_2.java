package Z1;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** Stand-in for a shrunk preferences helper of the Alipay security SDK. */
public final class e_2 {
    private e_2() {
    }

    /** The string under name in the preferences file domain, else the default. */
    public static String c(Context context, String domain, String name, String defaultValue) {
        return context.getSharedPreferences(domain, Context.MODE_PRIVATE).getString(name, defaultValue);
    }

    /** Writes every pair into the preferences file name. */
    public static void b(Context context, String name, Map<String, String> pairs) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            editor.putString(pair.getKey(), pair.getValue());
        }
        editor.commit();
    }
}
