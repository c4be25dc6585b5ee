/*
 * Parses an online-time report reply into loginOverTime and message text, each "" when the reply
 * omits it.
 */
package zty.sdk.model;

import org.json.JSONObject;

/**
 * 在线时长上报的结果
 */
public class OnlineTime {

    private String loginOverTime;
    private String message;

    public OnlineTime(JSONObject json) {
        loginOverTime = json.optString("loginOverTime");
        message = json.optString("message");
    }

    public String getLoginOverTime() {
        return loginOverTime;
    }

    public String getMessage() {
        return message;
    }
}
