/*
 * Fixed page addresses for the user agreement and the privacy policy, each in a normal and a
 * first-launch version; callers add the query string themselves.
 */
package zty.sdk.game;

/**
 * 协议与隐私政策页面地址（调用处在后面拼接 "?game_id="，这里不能带参数）
 */
public class Constants {

    public static final String AGREEMENT_URL = "http://game.portal-host.example/agreement.html";
    public static final String PRIVACY_URL = "http://game.portal-host.example/privacy.html";
    public static final String FIRST_IN_AGREEMENT_URL = "http://game.portal-host.example/first_agreement.html";
    public static final String FIRST_IN_PRIVACY_URL = "http://game.portal-host.example/first_privacy.html";
}
