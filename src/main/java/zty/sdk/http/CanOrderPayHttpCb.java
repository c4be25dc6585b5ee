/*
 * Turns the server's answer to a can-this-order-be-paid query into UI. On orderResult "1" it
 * starts the Intent given at construction; on "0" with a message it shows a prompt instead. The
 * message "forceAuthen" picks between an auth dialog and a redirect to BindActivity, based on the
 * account's isauto flag. Other messages show an auth dialog when the SDK's isRealName flag is set,
 * or else a tips dialog with the server's text. A null orderResult, or any other value, does
 * nothing, and request failures only toast the error text.
 */
package zty.sdk.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import zty.sdk.activity.BindActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.model.OrderPayState;
import zty.sdk.utils.AuthDialog;
import zty.sdk.utils.Helper;
import zty.sdk.utils.TipsDialog;

public class CanOrderPayHttpCb implements HttpCallback<OrderPayState> {
    private Activity mActivity;
    /**
     * The screen to open once payment is allowed; it is only started on orderResult "1".
     */
    private Intent mIntent;

    public CanOrderPayHttpCb(Activity activity, Intent intent) {
        this.mActivity = activity;
        this.mIntent = intent;
    }

    @Override
    public void onSuccess(OrderPayState result) {

        // Only read in the default message branch, to check isRealName.
        final GameSDK ok = GameSDK.getOkInstance();

        if (result.getOrderResult() != null) {
            switch (result.getOrderResult()) {
                case "0":
                    // On "0", a null or empty message ends handling with no UI at all, and the
                    // pending intent is never started.
                    if (result.getMessage() == null || result.getMessage().equals(""))
                        break;
                    switch (result.getMessage()) {
                        case "forceAuthen":
                            // An isauto of 0 shows AuthDialog with its first flag true; any other
                            // value toasts and opens BindActivity with no transition animation (0,
                            // 0).
                            if (GameSDK.account.getIsauto() == 0) {
                                new AuthDialog(mActivity, Helper.getResStyle(mActivity, "dialog"), true, false, new AuthDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        // Only a close reported as confirming dismisses the dialog
                                        // here; other closes leave it to AuthDialog.
                                        if (confirm) {
                                            dialog.dismiss();
                                        }
                                    }
                                }).show();
                            } else {
                                Toast.makeText(mActivity, "请先完成账号升级和实名认证", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mActivity, BindActivity.class);
                                mActivity.startActivity(intent);
                                mActivity.overridePendingTransition(0, 0);
                            }
                            break;
                        default:
                            // Any message other than "forceAuthen" lands here, and the server text
                            // is only shown through TipsDialog when isRealName is false.
                            if (ok.isRealName) {
                                new AuthDialog(mActivity, Helper.getResStyle(mActivity, "dialog"), false, false, new AuthDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            dialog.dismiss();
                                        }
                                    }
                                }).show();
                            } else {
                                new TipsDialog(mActivity, result.getMessage(), Helper.getResStyle(mActivity, "dialog"), false, new TipsDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            dialog.dismiss();
                                        }
                                    }
                                }).show();
                            }
                            break;
                    }
                    break;
                case "1":
                    // The stored intent is started as given, sliding in from the left and out to
                    // the right.
                    mActivity.startActivity(mIntent);
                    mActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    break;
            }
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // The numeric code is not used; only the message is shown.
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
