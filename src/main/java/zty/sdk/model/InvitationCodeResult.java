/*
 * Reads result and msg from a JSON reply. optString turns a missing key into "", which never
 * equals "true".
 */
package zty.sdk.model;

import org.json.JSONObject;

/**
 * 邀请码校验的结果，result 为 "true" 表示通过
 */
public class InvitationCodeResult {

    private String result;
    private String msg;

    public InvitationCodeResult(JSONObject json) {
        result = json.optString("result");
        msg = json.optString("msg");
    }

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
