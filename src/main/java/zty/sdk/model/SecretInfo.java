/*
 * Keeps the msg text from a security-question reply, or "" when it is absent.
 */
package zty.sdk.model;

import org.json.JSONObject;

/**
 * 密保设置的结果
 */
public class SecretInfo {

    private String msg;

    public SecretInfo(JSONObject json) {
        msg = json.optString("msg");
    }

    public String getMsg() {
        return msg;
    }
}
