/*
 * Mutable state that login screens hand to one another. Setters write fields and getters read them
 * back, with no checks or copying. Every field keeps its Java default (0, null or false) until its
 * setter runs, so a screen that reads before another screen has written sees those defaults.
 */
package zty.sdk.game;

/**
 * 登录界面之间传递的状态（GameSDK.info）
 */
public class SdkInfo {

    private int comeFrom;
    private int type;
    private int error;
    private int showNum;
    private int showShow;
    /**
     * Null until setUsnStr or setPsdStr runs, so callers must handle null before using either
     * string.
     */
    private String usnStr;
    private String psdStr;
    private String phoneName;
    private boolean showQueck;
    private boolean userregist;

    public int getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(int comeFrom) {
        this.comeFrom = comeFrom;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public void setShowShow(int showShow) {
        this.showShow = showShow;
    }

    public String getUsnStr() {
        return usnStr;
    }

    public void setUsnStr(String usnStr) {
        this.usnStr = usnStr;
    }

    public String getPsdStr() {
        return psdStr;
    }

    public void setPsdStr(String psdStr) {
        this.psdStr = psdStr;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public void setShowQueck(boolean showQueck) {
        this.showQueck = showQueck;
    }

    public void setUserregist(boolean userregist) {
        this.userregist = userregist;
    }
}
