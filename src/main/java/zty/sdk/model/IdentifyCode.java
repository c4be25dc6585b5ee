/*
 * Holds one code exchange. usn and pnum are fixed at construction, code is set from user input,
 * and setChecked later fills password and registered from the server's check reply.
 */
package zty.sdk.model;

import org.json.JSONObject;

/**
 * 验证码：发给哪个账号/手机、用户填的码，以及校验后服务器告诉的手机号是否已有账号和它的密码
 */
public class IdentifyCode {

    private String usn;
    private String pnum;
    private String code;
    private String password;
    private boolean registered;

    public IdentifyCode(String usn, String pnum) {
        this.usn = usn;
        this.pnum = pnum;
    }

    public String getUsn() {
        return usn;
    }

    public String getPnum() {
        return pnum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 读取校验验证码的回答
     */
    public void setChecked(JSONObject json) {
        // Until this runs, password is null and registered is false. A missing key gives "" and
        // false.
        password = json.optString("password");
        registered = json.optBoolean("isRegistered");
    }

    public String getPassword() {
        return password;
    }

    public boolean isRegistered() {
        return registered;
    }
}
