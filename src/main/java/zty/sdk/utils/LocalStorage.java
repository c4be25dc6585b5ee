// SKELETON (owner: core) — to be replaced
package zty.sdk.utils;

import android.content.Context;

public class LocalStorage {

    public static LocalStorage getInstance(Context context) {
        return null;
    }

    public boolean hasKey(String key) {
        return false;
    }

    public long getLong(String key) {
        return 0;
    }

    public void putLong(String key, long value) {
    }

    public void putString(String key, String value) {
    }
}
