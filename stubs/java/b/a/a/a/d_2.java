// Stand-in for the store class of a preferences library (obfuscated name), which is not served by
// a registry. Kept plain: hands on to Android's SharedPreferences, a private file of the given name.
package b.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;

public class d_2 {
    private final SharedPreferences prefs;

    public d_2(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int a(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean a(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public String a(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public float a(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public long a(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void b(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void b(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void b(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void b(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void b(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
