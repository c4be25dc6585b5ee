/*
 * Outcome of a login; a failure also says whether an invitation code is needed.
 */
package zty.sdk.listener;

import zty.sdk.model.UserInfo;

public interface LoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onFailure(int error, String msg, boolean needInvitationCode);
}
