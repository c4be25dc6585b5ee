package zty.sdk.model;

/**
 * 实名认证提交的结果
 */
public class subCardInfo {

    private String authenResult;
    private String authenResultMsg;

    public String getAuthenResult() {
        return authenResult;
    }

    public String getAuthenResultMsg() {
        return authenResultMsg;
    }
}
