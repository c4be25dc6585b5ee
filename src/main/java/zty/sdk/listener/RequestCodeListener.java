/*
 * Outcome of a code request: an IdentifyCode, or a string error code and a message.
 */
package zty.sdk.listener;

import zty.sdk.model.IdentifyCode;

public interface RequestCodeListener {
    void onRequestCodeSuccess(IdentifyCode icode);

    void onRequestCodeFailure(String errorCode, String msg);
}
