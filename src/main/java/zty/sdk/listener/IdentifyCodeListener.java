/*
 * Outcome of an identify-code step: the IdentifyCode, or the raw JSON and a message.
 */
package zty.sdk.listener;

import zty.sdk.model.IdentifyCode;

public interface IdentifyCodeListener {
    void onIdentifyCodeSuccess(IdentifyCode icode);

    void onIdentifyCodeFailure(String json, String msg);
}
