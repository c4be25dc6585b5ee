package zty.sdk.http;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.LoginListener;
import zty.sdk.model.UserInfo;

public class LoginHttpCb implements HttpCallback<UserInfo> {

    private LoginListener loginListener;
    public LoginHttpCb(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onSuccess(UserInfo result) {
        // Only result 1 counts as a login. The user info is stored on the SDK instance before the
        // listener runs, and queryBalance() runs after it.
        if (result.getResult() == 1) {
            GameSDK.getOkInstance().userInfo = result;
            loginListener.onLoginSuccess(result);
            GameSDK.getOkInstance().queryBalance();
        } else {
            loginListener.onFailure(result.getResult(), result.getMessage(), result.isNeedInvitaTionCode());
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // A request failure never asks for an invitation code.
        loginListener.onFailure(code, msg, false);
    }
}
