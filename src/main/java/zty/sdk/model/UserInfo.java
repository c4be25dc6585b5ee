/*
 * Parses a login or register reply into fields that only getters expose, so nothing changes after
 * construction. Each field reads one JSON key with an opt call, so absent keys give 0, "" or false
 * instead of throwing.
 */
package zty.sdk.model;

import org.json.JSONObject;

/**
 * 登录/注册返回的用户信息
 */
public class UserInfo {

    private int result;
    private String message;
    /**
     * This is 0 when the reply lacks userId, so a real 0 cannot be told apart from a missing id.
     */
    private int userId;
    private String loginAccount;
    /**
     * Read from the upper-case key UPDATE_LOGIN_ACCOUNT, unlike the camel-case keys around it.
     */
    private String UPDATE_LOGIN_ACCOUNT;
    private int isAuto;
    private String b_status;
    private String pnum;
    /**
     * An int here, while NativeAccountInfor keeps vip_level as a String.
     */
    private int vip_level;
    private String sign;
    private String timestamp;
    private String hoverFlag;
    private String isReportReg;
    private String noturl;
    private boolean needInvitaTionCode;

    public UserInfo(JSONObject json) {
        result = json.optInt("result");
        message = json.optString("message");
        userId = json.optInt("userId");
        loginAccount = json.optString("loginAccount");
        UPDATE_LOGIN_ACCOUNT = json.optString("UPDATE_LOGIN_ACCOUNT");
        isAuto = json.optInt("isAuto");
        b_status = json.optString("b_status");
        pnum = json.optString("pnum");
        vip_level = json.optInt("vip_level");
        sign = json.optString("sign");
        timestamp = json.optString("timestamp");
        hoverFlag = json.optString("hoverFlag");
        isReportReg = json.optString("isReportReg");
        noturl = json.optString("noturl");
        // The JSON key is needInvitationCode, spelled differently from the field and its getter;
        // the value is false when the key is absent.
        needInvitaTionCode = json.optBoolean("needInvitationCode");
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public int getUserId() {
        return userId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getUPDATE_LOGIN_ACCOUNT() {
        return UPDATE_LOGIN_ACCOUNT;
    }

    public int getIsAuto() {
        return isAuto;
    }

    public String getB_status() {
        return b_status;
    }

    public String getPnum() {
        return pnum;
    }

    public int getVip_level() {
        return vip_level;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getHoverFlag() {
        return hoverFlag;
    }

    public String getIsReportReg() {
        return isReportReg;
    }

    public String getNoturl() {
        return noturl;
    }

    public boolean isNeedInvitaTionCode() {
        return needInvitaTionCode;
    }
}
