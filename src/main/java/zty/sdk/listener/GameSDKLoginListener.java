/*
 * Game-facing callbacks for login (with uid and token), a cancelled login, logout and payment
 * state.
 */
package zty.sdk.listener;

public interface GameSDKLoginListener {
    void onLoginSucess(String timestamp, String username, int uid, String token);

    void onLoginCancelled();

    void onLogoutSucess();

    void onPaySucess(String orderId, int state);
}
