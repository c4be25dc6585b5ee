/*
 * Holds the two fields of a real-name submission answer read from a JSON object; optString leaves
 * either one as an empty string when its key is missing.
 */
package zty.sdk.model;

import org.json.JSONObject;

/**
 * 实名认证提交的结果
 */
public class subCardInfo {

    private String authenResult;
    private String authenResultMsg;

    public subCardInfo(JSONObject json) {
        authenResult = json.optString("authenResult");
        authenResultMsg = json.optString("authenResultMsg");
    }

    public String getAuthenResult() {
        return authenResult;
    }

    public String getAuthenResultMsg() {
        return authenResultMsg;
    }
}
