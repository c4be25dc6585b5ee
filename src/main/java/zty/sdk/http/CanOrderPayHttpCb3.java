/*
 * Answers the same pay-eligibility query, but for callers that wait on an IsCanPayStateListener.
 * Each response builds one QueryState that is passed to the listener. On "1" canPay is set true
 * before QuerySucc runs. On "0" QuerySucc runs first, then the prompt or redirect is chosen as for
 * a blocked order, and canPay is set false afterwards on that same object. A null orderResult, or
 * any value other than "0" or "1", never reaches the listener, while request failures both toast
 * and call QueryError.
 */
package zty.sdk.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import zty.sdk.activity.BindActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.IsCanPayStateListener;
import zty.sdk.model.OrderPayState;
import zty.sdk.model.QueryState;
import zty.sdk.utils.AuthDialog;
import zty.sdk.utils.Helper;
import zty.sdk.utils.TipsDialog;

/**
 * 支付查询回调
 */

public class CanOrderPayHttpCb3 implements HttpCallback<OrderPayState> {
    private Activity mActivity;
    private IsCanPayStateListener canPayStateListener;

    public CanOrderPayHttpCb3(Activity activity, IsCanPayStateListener canPayStateListener) {
        this.mActivity = activity;
        this.canPayStateListener = canPayStateListener;
    }

    /**
     * This is the same decision as CanOrderPayHttpCb, but reported to the listener instead of
     * starting an activity. The listener hears "0" (cannot pay) and "1" here, and request failure.
     */
    @Override
    public void onSuccess(OrderPayState result) {

        final GameSDK ok = GameSDK.getOkInstance();

        // One QueryState per response; the "0" path hands it to the listener before it is changed.
        QueryState queryState = new QueryState();

        if (result.getOrderResult() != null) {
            switch (result.getOrderResult()) {
                case "0":
                    // The listener is told before any dialog opens, so it already holds the object
                    // when canPay is set false below.
                    canPayStateListener.QuerySucc(queryState);
                    // Only null stops here; an empty message falls through to the default branch
                    // and shows a dialog, with blank text if TipsDialog is the one chosen.
                    if (result.getMessage() == null)
                        break;
                    switch (result.getMessage()) {
                        case "forceAuthen":
                            if (GameSDK.account.getIsauto() == 0) {
                                new AuthDialog(mActivity, Helper.getResStyle(mActivity, "dialog"), true, false, new AuthDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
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
                            // Set after the listener call, so it only shows in the object the
                            // listener holds, not in the call itself.
                            queryState.setCanPay(false);
                            break;
                        default:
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
                            queryState.setCanPay(false);
                            break;
                    }
                    break;
                case "1":
                    // canPay is set before QuerySucc, so the listener sees true at the time of the
                    // call.
                    queryState.setCanPay(true);
                    canPayStateListener.QuerySucc(queryState);
                    break;
            }
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        // The listener gets the request-layer code and message unchanged, after the toast.
        canPayStateListener.QueryError(code, msg);
    }
}
