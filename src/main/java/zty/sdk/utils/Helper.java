// SKELETON (owner: core) — to be replaced
package zty.sdk.utils;

import android.content.Context;

public class Helper {

    public static String getCofigValue(Context context, String file, String key) {
        return "";
    }

    public static int getLayoutId(Context context, String name) {
        return 0;
    }

    public static int getResId(Context context, String name) {
        return 0;
    }

    public static int getResStr(Context context, String name) {
        return 0;
    }

    public static int getResStyle(Context context, String name) {
        return 0;
    }

    public static int getResDraw(Context context, String name) {
        return 0;
    }

    public static int getResClo(Context context, String name) {
        return 0;
    }
}
