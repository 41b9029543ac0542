/*
 * Reads and writes long and string values in the app's private "config" preferences file, which
 * every call looks up again through the given context.
 */
package dortario.com.GameBox.file;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void putLong(Context context, String key, long value) {
        // apply() writes to disk in the background but updates the in-memory values at once, so a
        // following get in the same process already sees the value.
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        // Gives defValue when the key has never been written.
        return sp(context).getLong(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // The tests read the stored line back with getString under the key "URL".
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
