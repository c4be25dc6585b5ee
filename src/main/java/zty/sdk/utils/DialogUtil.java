/*
 * Static helpers for SDK dialogs: a confirm/cancel alert and a single-button notice, both routing
 * clicks to DialogCallBack, plus one shared ProgressDialog kept in a static field.
 * showProgressDialog closes any earlier progress dialog first, so at most one is tracked, and
 * closeProgressDialog is harmless when none is open.
 */
package zty.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * SDK 的通用对话框
 */
public class DialogUtil {

    /**
     * Holds the only tracked progress dialog, and with it that dialog's Context, until it is
     * closed.
     */
    private static ProgressDialog progressDialog;

    public interface DialogCallBack {
        void callBack();
    }

    /**
     * 确定/取消两个按钮：callBacks[0] 为确定，callBacks[1] 为取消
     */
    public static void showNormalDialog(Activity activity, String msg, final DialogCallBack[] callBacks, int type) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button other than the positive one maps to index 1, so callBacks needs two
                // entries; because the alert is not cancelable, back cannot close it without one
                // of them running.
                callBacks[which == DialogInterface.BUTTON_POSITIVE ? 0 : 1].callBack();
            }
        };
        new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", listener).setNegativeButton("取消", listener).show();
    }

    /**
     * 公告：只有一个“确定”按钮，点了才继续
     */
    public static void showNoticeDialog(Activity activity, String msg, String title, final DialogCallBack callBack) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.callBack();
                    }
                }).show();
    }

    /**
     * style is handed to setProgressStyle, so it should be one of ProgressDialog's style
     * constants.
     */
    public static void showProgressDialog(Context context, String msg, int style, Object param) {
        closeProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(style);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public static void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field after dismissing makes a second close do nothing.
            progressDialog = null;
        }
    }
}
