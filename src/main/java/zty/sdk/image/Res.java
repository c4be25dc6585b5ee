/*
 * Looks up layout, view and string resources by name, always through GameSDK's gameActivity, which
 * must be set before any call.
 */
package zty.sdk.image;

import android.content.Context;

import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;

/**
 * 按名字找布局、控件 id 和字符串（用游戏的 Activity 作上下文）
 */
public class Res {

    private static Context context() {
        return GameSDK.getOkInstance().gameActivity;
    }

    public static int getLayoutID(String name) {
        return Helper.getLayoutId(context(), name);
    }

    public static int getWidgetID(String name) {
        return Helper.getResId(context(), name);
    }

    public static String getString(String name) {
        // Two steps: find the string id by name, then read its text from the context.
        return context().getString(Helper.getResStr(context(), name));
    }
}
