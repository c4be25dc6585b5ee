// SKELETON (owner: core) — to be replaced
package zty.sdk.utils;

import android.app.Activity;
import android.content.Context;

public class DialogUtil {

    public interface DialogCallBack {
        void callBack();
    }

    public static void showNormalDialog(Activity activity, String msg, DialogCallBack[] callBacks, int type) {
    }

    public static void showNoticeDialog(Activity activity, String msg, String title, DialogCallBack callBack) {
    }

    public static void showProgressDialog(Context context, String msg, int style, Object param) {
    }

    public static void closeProgressDialog() {
    }
}
