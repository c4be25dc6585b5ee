/*
 * A saved account record that round-trips through JSON. The JSONObject constructor reads the same
 * eight keys that toJson writes, so saving and reloading restores every field. optString yields ""
 * for missing keys, so records loaded from partial JSON keep the same no-null rule as
 * default-built ones.
 */
package zty.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的账号（字符串字段会被 equals 比较，初值为 ""）
 */
public class NativeAccountInfor {

    private String usn = "";
    private String psd = "";
    private String userid = "";
    /**
     * Stored as an int flag; optInt gives 0 when the key is absent.
     */
    private int isauto;
    private String bstatus = "";
    private String pnum = "";
    /**
     * Kept as a String here, but UserInfo parses vip_level as an int, so copying between them
     * needs a conversion.
     */
    private String vip_level = "";
    private String update_username = "";

    public NativeAccountInfor() {
    }

    /**
     * 从本地保存的 JSON 还原
     */
    public NativeAccountInfor(JSONObject json) {
        usn = json.optString("usn");
        psd = json.optString("psd");
        userid = json.optString("userid");
        isauto = json.optInt("isauto");
        bstatus = json.optString("bstatus");
        pnum = json.optString("pnum");
        vip_level = json.optString("vip_level");
        update_username = json.optString("update_username");
    }

    /**
     * put returns the same JSONObject, so the calls chain. If a setter stored null, put drops that
     * key, and reloading then yields "" for it.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("usn", usn).put("psd", psd).put("userid", userid).put("isauto", isauto)
                .put("bstatus", bstatus).put("pnum", pnum).put("vip_level", vip_level)
                .put("update_username", update_username);
    }

    public String getUsn() {
        return usn;
    }

    public void setUsn(String usn) {
        this.usn = usn;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getIsauto() {
        return isauto;
    }

    public void setIsauto(int isauto) {
        this.isauto = isauto;
    }

    public String getBstatus() {
        return bstatus;
    }

    public void setBstatus(String bstatus) {
        this.bstatus = bstatus;
    }

    public String getPnum() {
        return pnum;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getUpdate_username() {
        return update_username;
    }

    public void setUpdate_username(String update_username) {
        this.update_username = update_username;
    }
}
