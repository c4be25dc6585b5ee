// SKELETON (owner: core) — to be replaced
package zty.sdk.game;

import android.app.Activity;
import android.content.Intent;

import zty.sdk.buoy.FloatManager;
import zty.sdk.buoy.H5GameFloatManager;
import zty.sdk.http.HttpCallback;
import zty.sdk.http.HttpRequest;
import zty.sdk.listener.CallbackListener;
import zty.sdk.listener.ChangeUsnListener;
import zty.sdk.listener.ExitListener;
import zty.sdk.listener.ExitQuitListener;
import zty.sdk.listener.GameSDKLoginListener;
import zty.sdk.listener.IdentifyCodeListener;
import zty.sdk.listener.IsCanPayStateListener;
import zty.sdk.listener.LoginListener;
import zty.sdk.listener.OnlineTimeListener;
import zty.sdk.listener.RealNameListener;
import zty.sdk.listener.RegisterListener;
import zty.sdk.listener.RequestCodeListener;
import zty.sdk.listener.SecretListener;
import zty.sdk.listener.SubCardListener;
import zty.sdk.listener.selMZbalanceListener;
import zty.sdk.model.H5gameConsume;
import zty.sdk.model.IdentifyCode;
import zty.sdk.model.InvitationCodeResult;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.model.UserInfo;

public class GameSDK {

    public static NativeAccountInfor account;
    public static H5GameFloatManager h5GamefloatManager;

    public Activity gameActivity;
    public SdkInfo info = new SdkInfo();
    public UserInfo userInfo;
    public HttpRequest<?> mRequest;
    public FloatManager floatManager;

    public String gameId = "";
    public String packetId = "";
    public String deviceId = "";
    public String coinName = "";
    public int requestAmount;
    public String mzbalance = "0";
    public boolean hasMsg;
    public String noturl = "";
    public String gameurl = "";
    public String floatImgURL = "";
    public String h5RuleMsg = "";
    public String h5ExhaustMsg = "";
    public String kefu_qq = "";

    public String sendJRTTFlag = "0";
    public String sendGDTFlag = "0";
    public String sendALHCFlag = "0";
    public String sendKSFlag = "0";
    public String sendBAIDUFlag = "0";
    public String isReportReg = "0";
    public String isHoverFlag = "0";
    public String is_logo = "0";
    public String is_needBindPhoneWhileRealName = "0";

    public boolean isFirstIn = true;
    public boolean isForceAuthen;
    public boolean isRealAuthorization;
    public boolean isRealName;
    public boolean is_show;
    public boolean is_MZBsel;
    public boolean isBuoyChange;
    public boolean isUserRegist;

    public static GameSDK getOkInstance() {
        return null;
    }

    public static String getNo(int length) {
        return "";
    }

    public static void initSDK(Activity activity, GameSDKLoginListener listener, boolean landscape) {
    }

    public static void showPrivacyPolicy(Activity activity, CallbackListener listener) {
    }

    public static void Login() {
    }

    public static void ChangeLogin(Activity activity) {
    }

    public static void ChangeUsn(Activity activity, ChangeUsnListener listener, boolean flag) {
    }

    public static void afdfOut(Activity activity, ExitListener exitListener, ExitQuitListener quitListener, Object param) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void startPay(Activity activity, String serverid, String uid, int ulevel, String zoneName,
                                String roleName, String orderId, int amount, int rate, String productName,
                                String notifyUrl) {
    }

    public static void subRoleInfo(String aes, String apiKey, String zoneId, String zoneName,
                                   String roleId, String roleName, String roleLevel, String vip) {
    }

    public static void startUserCenter(Activity activity) {
    }

    public static void startCsc(Activity activity, String gameName, String zoneName, String roleName) {
    }

    public static void h5GameConsume(int type, int elapsedCd, int times, HttpCallback<H5gameConsume> cb) {
    }

    public static void reportRegister(Activity activity) {
    }

    public static void reportCostS(int amount, String gid) {
    }

    public static void zsyLoginReport(String usn, String uid) {
    }

    public static void zsyReportRegist(String usn, String uid) {
    }

    public static void reportOnlineTime(Activity activity, String type, OnlineTimeListener listener) {
    }

    public void login(String usn, String psd, LoginListener listener, Activity activity, boolean showProgress) {
    }

    public void register(String usn, String psd, RegisterListener listener, Activity activity, boolean isAuto) {
    }

    public void getcode(String usn, String pnum, String type, RequestCodeListener listener, Activity activity) {
    }

    public void IdentifyCode(IdentifyCode icode, String type, String pnum, IdentifyCodeListener listener, Activity activity) {
    }

    public void getIdenticode(String usn, String pnum, String psd, String type, RequestCodeListener listener, Activity activity) {
    }

    public void subCard(String name, String card, String usn, String gameId, boolean isLogin,
                        SubCardListener listener, Activity activity) {
    }

    public void subCardAndBindPhone(String name, String card, String usn, String gameId, boolean isLogin,
                                    IdentifyCode icode, String type, SubCardListener listener, Activity activity) {
    }

    public void secret(Activity activity, String usn, String quesid, String answer, String sign, SecretListener listener) {
    }

    public void isRealName(Object param, Activity activity, RealNameListener listener) {
    }

    public void selMZbalance(String usn, selMZbalanceListener listener) {
    }

    public void goToseleMZB(Activity activity, Intent intent) {
    }

    public void onBstatusChange(String bstatus, String pnum) {
    }

    public void onNstatusChange(String nstatus) {
    }

    public void saveLoginAccount(NativeAccountInfor accountInfor) {
    }

    public void initallAccount2() {
    }

    public void setLoginedSign(boolean logined) {
    }

    public void notifyLoginSuccess(String timestamp, String username, int uid, String token) {
    }

    public void notifyLogoutSuccess() {
    }

    public void notifyPaySuccess(String coinName, int amount) {
    }

    public void makeToast(String msg) {
    }

    public void afdf3() {
    }

    public void subInvitationCode(String code, HttpCallback<InvitationCodeResult> cb) {
    }

    public void upgradeAccount(String newUsn, String newPsd, HttpCallback<UserInfo> cb) {
    }

    public void changePsd(IdentifyCode icode, String newPsd, HttpCallback<UserInfo> cb) {
    }

    public void isCanPay(Activity activity, IsCanPayStateListener listener) {
    }

    public void payOrder(String payType, HttpCallback<String> cb) {
    }
}
