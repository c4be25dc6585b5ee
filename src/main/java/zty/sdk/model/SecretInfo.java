package zty.sdk.model;

/**
 * 密保设置的结果
 */
public class SecretInfo {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
