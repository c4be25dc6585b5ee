// SKELETON (owner: core) — to be replaced
package zty.sdk.utils;

import android.graphics.Bitmap;

public class Util_G {

    public static void debug(Object msg) {
    }

    public static void debug_i(String tag, String msg) {
    }

    public static Bitmap getImageBitmap(String url) {
        return null;
    }
}
