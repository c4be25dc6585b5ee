/*
 * Wraps one private SharedPreferences file for the SDK, with getters that return 0 or "" for
 * missing keys and setters that write in the background through apply. getInstance builds a new
 * wrapper on every call, but Android hands out the same preferences object for the same name, so a
 * value written through one wrapper is seen through any other.
 */
package zty.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储（SharedPreferences）；没有的 long 为 0，没有的字符串为 ""
 */
public class LocalStorage {

    private final SharedPreferences prefs;

    private LocalStorage(Context context) {
        prefs = context.getSharedPreferences("zty_sdk", Context.MODE_PRIVATE);
    }

    public static LocalStorage getInstance(Context context) {
        return new LocalStorage(context);
    }

    /**
     * Tells a stored 0 or "" apart from a key that is missing.
     */
    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    public long getLong(String key) {
        // Reading a key that was stored with another type throws ClassCastException.
        return prefs.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
