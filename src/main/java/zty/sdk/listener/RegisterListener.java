/*
 * Outcome of a registration: UserInfo on success, otherwise an int error and a message.
 */
package zty.sdk.listener;

import zty.sdk.model.UserInfo;

public interface RegisterListener {
    void onRegisterSuccess(UserInfo userInfo);

    void onFailure(int error, String msg);
}
