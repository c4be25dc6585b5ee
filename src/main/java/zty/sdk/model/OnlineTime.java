package zty.sdk.model;

/**
 * 在线时长上报的结果
 */
public class OnlineTime {

    private String loginOverTime;
    private String message;

    public String getLoginOverTime() {
        return loginOverTime;
    }

    public String getMessage() {
        return message;
    }
}
