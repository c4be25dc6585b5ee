/*
 * Outcome of an invitation-code check: the parsed result, or a string code and a message.
 */
package zty.sdk.listener;

import zty.sdk.model.InvitationCodeResult;

public interface InvitationCodeListener {
    void onSuccess(InvitationCodeResult result);

    void onFailure(String code, String msg);
}
