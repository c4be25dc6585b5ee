package zty.sdk.model;

/**
 * 验证码
 */
public class IdentifyCode {

    private String code;
    private String password;
    private boolean registered;

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public boolean isRegistered() {
        return registered;
    }
}
