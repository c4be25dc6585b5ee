/*
 * Single SDK object behind the static calls the game makes. initSDK builds the instance, reads ids
 * and the server address, asks for permissions, and then loads the server settings into public
 * fields. Login opens the login activity; after a login, the static account and fields such as
 * mzbalance and hasMsg are shared with every screen. Every server call goes through post, which
 * form-encodes key/value pairs, and most answers pass through Answer, which turns any result other
 * than 1 into onFailure. Most methods read account directly and so need a logged-in user.
 */
package zty.sdk.game;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

import zty.sdk.activity.CscActivity;
import zty.sdk.activity.LoginActivity;
import zty.sdk.activity.PaymentActivity;
import zty.sdk.activity.UniversalActivity;
import zty.sdk.buoy.FloatManager;
import zty.sdk.buoy.H5GameFloatManager;
import zty.sdk.fragment.UserCenterFrag;
import zty.sdk.http.CanOrderPayHttpCb;
import zty.sdk.http.CanOrderPayHttpCb3;
import zty.sdk.http.CardInfo;
import zty.sdk.http.HttpCallback;
import zty.sdk.http.HttpRequest;
import zty.sdk.http.LoginHttpCb;
import zty.sdk.http.ResponseParser;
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
import zty.sdk.model.MZbalance;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.model.OnlineTime;
import zty.sdk.model.OrderPayState;
import zty.sdk.model.SecretInfo;
import zty.sdk.model.UserInfo;
import zty.sdk.model.subCardInfo;
import zty.sdk.paeser.H5gameConsumeParser;
import zty.sdk.paeser.InvitationCodeParser;
import zty.sdk.paeser.JsonParser;
import zty.sdk.paeser.RegisterParser;
import zty.sdk.permissions.PermissionListener;
import zty.sdk.permissions.PermissionUtil;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.LocalStorage;
import zty.sdk.utils.MetaDataUtil;
import zty.sdk.views.AgreementDialog;

/**
 * SDK 对外的入口。initSDK 之前 getOkInstance() 为 null；服务器地址取自 /mzyw.xml 的 ZTY_SERVER_URL。
 */
public class GameSDK {

    /** 当前登录的账号，未登录为 null */
    public static NativeAccountInfor account;
    /**
     * Created in notifyLoginSuccess only when gameurl is not empty; cleared again by logout.
     */
    public static H5GameFloatManager h5GamefloatManager;

    /**
     * Replaced by each initSDK call; null before the first one.
     */
    private static GameSDK instance;
    /**
     * Only the presence of this key means the policy was accepted; its value is the acceptance
     * time.
     */
    private static final String KEY_PRIVACY = "privacy_agree_time";
    /**
     * Account JSON written by saveLoginAccount and read back by initallAccount2.
     */
    private static final String KEY_ACCOUNT = "account";
    /**
     * Holds 1 while a login is kept and 0 after logout; initallAccount2 restores the account only
     * on 1.
     */
    private static final String KEY_LOGINED = "logined";

    public Activity gameActivity;
    public SdkInfo info = new SdkInfo();
    public UserInfo userInfo;
    /**
     * Login or register request that has not yet answered; the callbacks set it back to null.
     */
    public HttpRequest<?> mRequest;
    public FloatManager floatManager;

    public String gameId = "";
    public String packetId = "";
    public String deviceId = "";
    public String coinName = "";
    /**
     * Amount of the order recorded by startPay; payOrder sends it.
     */
    public int requestAmount;
    /**
     * Kept as text; stays "0" until queryBalance answers.
     */
    public String mzbalance = "0";
    public boolean hasMsg;
    public String noturl = "";
    public String gameurl = "";
    public String floatImgURL = "";
    public String h5RuleMsg = "";
    public String h5ExhaustMsg = "";
    public String kefu_qq = "";

    /**
     * Server switches kept as "0" or "1" text; in loadSettings each one keeps its current value
     * when the key is missing.
     */
    public String sendJRTTFlag = "0";
    public String sendGDTFlag = "0";
    public String sendALHCFlag = "0";
    public String sendKSFlag = "0";
    public String sendBAIDUFlag = "0";
    public String isReportReg = "0";
    public String isHoverFlag = "0";
    public String is_logo = "0";
    public String is_needBindPhoneWhileRealName = "0";

    /**
     * True until the first notifyLoginSuccess.
     */
    public boolean isFirstIn = true;
    public boolean isForceAuthen;
    public boolean isRealAuthorization;
    public boolean isRealName;
    public boolean is_show;
    public boolean is_MZBsel;
    public boolean isBuoyChange;
    public boolean isUserRegist;

    private GameSDKLoginListener loginListener;
    private String serverUrl;
    /**
     * Order id from the latest startPay; used by payOrder and notifyPaySuccess.
     */
    private String orderId;

    public static GameSDK getOkInstance() {
        return instance;
    }

    /**
     * length 位随机数字
     */
    public static String getNo(int length) {
        // Each position is an independent digit from 0 to 9, so leading zeros stay: getNo(4) can
        // return "0073".
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * 隐私政策：同意过的直接回调；否则弹出 AgreementDialog，同意后记住并回调。
     * 拒绝只关掉对话框，SDK 不初始化：游戏进不了登录，下次调用 SDKHelper.login 时会再次弹出本提示。
     */
    public static void showPrivacyPolicy(final Activity activity, final CallbackListener listener) {
        // Only the key's presence is checked; the stored time is never compared.
        if (LocalStorage.getInstance(activity).hasKey(KEY_PRIVACY)) {
            listener.callback(null);
            return;
        }
        final AgreementDialog dialog = new AgreementDialog(activity, true);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The time is stored before the callback, so every later call skips the dialog.
                LocalStorage.getInstance(activity).putLong(KEY_PRIVACY, System.currentTimeMillis());
                listener.callback(null);
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stores nothing and never calls listener.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 读取游戏/渠道 id，申请运行时权限；权限有了结果（同意或放弃）后再拉取服务器配置并上报激活。
     */
    public static void initSDK(Activity activity, GameSDKLoginListener listener, boolean landscape) {
        // Stored in the static field first, so getOkInstance and the permission callbacks see this
        // new object.
        final GameSDK sdk = instance = new GameSDK();
        sdk.gameActivity = activity;
        sdk.loginListener = listener;
        MetaDataUtil.init(activity);
        sdk.gameId = MetaDataUtil.getZtyGameId();
        sdk.packetId = MetaDataUtil.getZtyPacketId();
        // Device id sent with sdk/init and user/register.
        sdk.deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Every path in post is appended to this value with no separator, so it must end with one.
        sdk.serverUrl = Helper.getCofigValue(activity, "/mzyw.xml", "ZTY_SERVER_URL");
        // Both the grant path and PermissionQuit end in loadSettings; the denied and canceled
        // callbacks only show a toast.
        PermissionUtil.getInstance().initPermissionUtil(new PermissionListener() {
            @Override
            public void PermissionGranted() {
                sdk.loadSettings();
            }

            @Override
            public void PermissionDenied(int requestCode, List<String> deniedPermissions) {
                sdk.makeToast("以下权限已被禁止，请在系统设置中开启：" + deniedPermissions);
            }

            @Override
            public void PermissionCanceled(int requestCode) {
                sdk.makeToast("未授予存储权限，更新和上传图片将无法使用");
            }

            // 拒绝之后（PermissionDenied/PermissionCanceled 之后）到这里：没有权限也继续初始化
            @Override
            public void PermissionQuit() {
                sdk.loadSettings();
            }
        });
        // Runs after the listener is installed, so every permission result reaches it.
        PermissionUtil.getInstance().startRequestPermissions(activity);
    }

    private void loadSettings() {
        // optString and optInt get the field's current value as their default, so a missing key
        // leaves it unchanged; isForceAuthen and isRealAuthorization are set true only when the
        // value is exactly "1".
        post("sdk/init", new Answer() {
            @Override
            void ok(JSONObject s) {
                sendJRTTFlag = s.optString("sendJRTTFlag", sendJRTTFlag);
                sendGDTFlag = s.optString("sendGDTFlag", sendGDTFlag);
                sendALHCFlag = s.optString("sendALHCFlag", sendALHCFlag);
                sendKSFlag = s.optString("sendKSFlag", sendKSFlag);
                sendBAIDUFlag = s.optString("sendBAIDUFlag", sendBAIDUFlag);
                is_logo = s.optString("is_logo", is_logo);
                kefu_qq = s.optString("kefu_qq", kefu_qq);
                // Example: "1" gives true, while "0" or a missing key gives false.
                isForceAuthen = s.optString("isForceAuthen").equals("1");
                is_needBindPhoneWhileRealName = s.optString("is_needBindPhoneWhileRealName", is_needBindPhoneWhileRealName);
                isRealAuthorization = s.optString("isRealAuthorization").equals("1");
                gameurl = s.optString("gameurl", gameurl);
                floatImgURL = s.optString("floatImgURL", floatImgURL);
                h5RuleMsg = s.optString("h5RuleMsg", h5RuleMsg);
                h5ExhaustMsg = s.optString("h5ExhaustMsg", h5ExhaustMsg);
                // Static limits shared by every H5GameFloatManager; defaults stay when the keys
                // are missing.
                H5GameFloatManager.playableTimesMax = s.optInt("playableTimesMax", H5GameFloatManager.playableTimesMax);
                H5GameFloatManager.coolDownTime = s.optInt("coolDownTime", H5GameFloatManager.coolDownTime);
                H5GameFloatManager.autoOpenH5GameTime = s.optInt("autoOpenH5GameTime", H5GameFloatManager.autoOpenH5GameTime);
                // The activation report is sent only after a successful settings answer, never on
                // failure.
                RegisterParser.getInstance().GDTActionActivate();
            }

            @Override
            public void onFailure(int code, String msg) {
                makeToast(msg);
            }
        }, "gameId", gameId, "packetId", packetId, "deviceId", deviceId);
    }

    /**
     * 打开登录界面：本次会话保存过账号（未注销）就自动登录它（extra "start" = 1），否则到快速开始界面（0）
     */
    public static void Login() {
        GameSDK sdk = getOkInstance();
        // Restores the saved account first, so a kept login still counts after the game process
        // restarts.
        sdk.initallAccount2();
        // Example: a restored account sets type 1 with its saved name and password and opens with
        // start 1; with no account, sdk.info is left unchanged and start is 0.
        if (account != null) {
            sdk.info.setType(1);
            sdk.info.setUsnStr(account.getUsn());
            sdk.info.setPsdStr(account.getPsd());
        }
        startLogin(sdk.gameActivity, account != null ? 1 : 0);
    }

    public static void ChangeLogin(Activity activity) {
        // Always start 0: the saved account is neither restored nor filled in.
        startLogin(activity, 0);
    }

    private static void startLogin(Activity activity, int start) {
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("start", start));
    }

    /**
     * 切换账号：注销当前账号（去掉悬浮球），成功后告诉游戏
     */
    public static void ChangeUsn(Activity activity, ChangeUsnListener listener, boolean flag) {
        // Logs out locally and reports success right away, without any server call.
        getOkInstance().logout();
        listener.changeUsnSucc(true);
    }

    /**
     * 退出确认框：确定 → onExit，取消 → onExitQuit
     */
    public static void showExitDialog(Activity activity, final ExitListener exitListener, final ExitQuitListener quitListener,
                               final Object param) {
        // The callbacks are given in order: the first is confirm, the second is cancel.
        DialogUtil.showNormalDialog(activity, "确定要退出游戏吗？", new DialogUtil.DialogCallBack[]{
                new DialogUtil.DialogCallBack() {
                    @Override
                    public void callBack() {
                        exitListener.onExit(param);
                    }
                }, new DialogUtil.DialogCallBack() {
                    @Override
                    public void callBack() {
                        quitListener.onExitQuit(param);
                    }
                }}, 1);
    }

    /**
     * 游戏回到前台：已登录且开了悬浮球就重新显示它。
     * H5 小游戏球不随游戏隐藏：H5 游戏页盖在游戏上时要靠它暂停、恢复倒计时并重新显示。
     */
    public static void onResume(Activity activity) {
        if (account != null && getOkInstance().floatManager != null) {
            getOkInstance().floatManager.createView();
        }
    }

    public static void onPause(Activity activity) {
        if (getOkInstance().floatManager != null) {
            getOkInstance().floatManager.removeView();
        }
    }

    /**
     * 记下订单，询问服务器能否支付：能就打开支付界面，不能由 CanOrderPayHttpCb 提示认证
     */
    public static void startPay(Activity activity, String serverid, String uid, int ulevel, String zoneName,
                                String roleName, String orderId, int amount, int rate, String productName,
                                String notifyUrl) {
        // Name, amount and order id are stored on the instance before the check; payOrder later
        // sends these stored values, so a second startPay replaces the first order.
        GameSDK sdk = getOkInstance();
        sdk.coinName = productName;
        sdk.requestAmount = amount;
        sdk.orderId = orderId;
        Intent intent = new Intent(activity, PaymentActivity.class).putExtra("productName", productName)
                .putExtra("amount", amount).putExtra("orderId", orderId);
        sdk.canOrder(new CanOrderPayHttpCb(activity, intent));
    }

    public void isCanPay(Activity activity, IsCanPayStateListener listener) {
        canOrder(new CanOrderPayHttpCb3(activity, listener));
    }

    /**
     * Not wrapped in Answer: any JSON answer, whatever its result value, becomes an OrderPayState
     * for the callback to judge. Needs a logged-in account.
     */
    private void canOrder(final HttpCallback<OrderPayState> cb) {
        post("pay/canOrder", new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                cb.onSuccess(new OrderPayState(json));
            }

            @Override
            public void onFailure(int code, String msg) {
                cb.onFailure(code, msg);
            }
        }, "usn", account.getUsn());
    }

    /**
     * 把 startPay 记下的订单交给计费服务器，回调订单状态："1" 已支付，"0" 未支付
     */
    public void payOrder(String payType, final HttpCallback<String> cb) {
        post("pay/order", new Answer() {
            @Override
            void ok(JSONObject json) {
                // The state text is passed on unchanged; a missing key gives optString's empty
                // default.
                cb.onSuccess(json.optString("state"));
            }

            @Override
            public void onFailure(int code, String msg) {
                cb.onFailure(code, msg);
            }
        }, "usn", account.getUsn(), "orderId", orderId, "amount", requestAmount, "payType", payType);
    }

    public static void subRoleInfo(String aes, String apiKey, String zoneId, String zoneName,
                                   String roleId, String roleName, String roleLevel, String vip) {
        // No callback, so the answer is ignored.
        getOkInstance().post("user/role", null, "usn", account.getUsn(), "aes", aes, "apiKey", apiKey,
                "zoneId", zoneId, "zoneName", zoneName, "roleId", roleId, "roleName", roleName,
                "roleLevel", roleLevel, "vip", vip);
    }

    public static void startUserCenter(Activity activity) {
        UniversalActivity.addStartFragment(new UserCenterFrag());
        activity.startActivity(new Intent(activity, UniversalActivity.class));
    }

    public static void startCsc(Activity activity, String gameName, String zoneName, String roleName) {
        activity.startActivity(new Intent(activity, CscActivity.class).putExtra("gameName", gameName)
                .putExtra("zoneName", zoneName).putExtra("gameRole", roleName));
    }

    /**
     * type 0 查询体力；type 1 上报：体力 times，当前冷却已过 elapsedCd 秒（cb 可为 null）
     */
    public static void h5GameConsume(int type, int elapsedCd, int times, HttpCallback<H5gameConsume> cb) {
        // Parsed by H5gameConsumeParser instead of Answer, so the result field is not checked
        // here; cb may be null.
        getOkInstance().post("h5/consume", new H5gameConsumeParser(), cb, "usn", account.getUsn(),
                "type", type, "cd", elapsedCd, "times", times);
    }

    /**
     * 注册上报发生在保存新账号之前，账号名取自这次注册/登录的回答
     */
    public static void reportRegister(Activity activity) {
        // userInfo must already hold the latest register or login answer.
        getOkInstance().post("report/register", null, "usn", getOkInstance().userInfo.getLoginAccount());
    }

    public static void reportCostS(int amount, String gid) {
        getOkInstance().post("report/cost", null, "usn", account.getUsn(), "amount", amount, "gid", gid);
    }

    public static void zsyLoginReport(String usn, String uid) {
        getOkInstance().post("report/login", null, "usn", usn, "uid", uid);
    }

    public static void zsyReportRegist(String usn, String uid) {
        getOkInstance().post("report/regist", null, "usn", usn, "uid", uid);
    }

    public static void reportOnlineTime(Activity activity, String type, final OnlineTimeListener listener) {
        getOkInstance().post("user/onlineTime", new Answer() {
            @Override
            void ok(JSONObject json) {
                listener.OnlineTimeSuccess(new OnlineTime(json));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.OnlineTimeFailure(code, msg);
            }
        }, "usn", account.getUsn(), "type", type);
    }

    /**
     * 登录；结果交给 LoginHttpCb（它记下 userInfo 并在成功后调 queryBalance）。mRequest 只在请求未回来时不为 null（停止按钮靠它）
     */
    public void login(String usn, String psd, LoginListener listener, Activity activity, boolean showProgress) {
        // LoginHttpCb gets a UserInfo built from the raw JSON; it, not Answer, judges the result.
        final LoginHttpCb cb = new LoginHttpCb(listener);
        HttpRequest<JSONObject> request = new HttpRequest<JSONObject>(activity, new JsonParser(), new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                mRequest = null;
                cb.onSuccess(new UserInfo(json));
            }

            @Override
            public void onFailure(int code, String msg) {
                mRequest = null;
                cb.onFailure(code, msg);
            }
        }, showProgress);
        // execute runs before mRequest is assigned; both callbacks set it back to null.
        request.execute(serverUrl + "user/login", params("usn", usn, "psd", psd));
        mRequest = request;
    }

    public void register(String usn, String psd, final RegisterListener listener, Activity activity, boolean isAuto) {
        // Unlike login, mRequest takes post's return value; isAuto is sent as 1 or 0.
        mRequest = post("user/register", new Answer() {
            @Override
            void ok(JSONObject json) {
                mRequest = null;
                userInfo = new UserInfo(json);
                listener.onRegisterSuccess(userInfo);
            }

            @Override
            public void onFailure(int code, String msg) {
                mRequest = null;
                listener.onFailure(code, msg);
            }
        }, "usn", usn, "psd", psd, "isAuto", isAuto ? 1 : 0, "gameId", gameId, "packetId", packetId, "deviceId", deviceId);
    }

    public void getcode(String usn, String pnum, String type, RequestCodeListener listener, Activity activity) {
        // Sends an empty password.
        getIdenticode(usn, pnum, "", type, listener, activity);
    }

    /**
     * 让服务器给手机发验证码；成功时给出的 IdentifyCode 记着账号和手机，用户填码后交给 IdentifyCode/subCardAndBindPhone/changePsd
     */
    public void getIdenticode(final String usn, final String pnum, String psd, String type,
                              final RequestCodeListener listener, Activity activity) {
        post("user/getCode", new Answer() {
            @Override
            void ok(JSONObject json) {
                // The new IdentifyCode holds only the name and number here; the code the user
                // types is added to it later.
                listener.onRequestCodeSuccess(new IdentifyCode(usn, pnum));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onRequestCodeFailure(String.valueOf(code), msg);
            }
        }, "usn", usn, "phone", pnum, "psd", psd, "type", type);
    }

    public void IdentifyCode(final IdentifyCode icode, String type, String pnum, final IdentifyCodeListener listener,
                             Activity activity) {
        post("user/checkCode", new Answer() {
            @Override
            void ok(JSONObject json) {
                // setChecked gets the whole answer before the listener receives the same icode
                // object.
                icode.setChecked(json);
                listener.onIdentifyCodeSuccess(icode);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onIdentifyCodeFailure(String.valueOf(code), msg);
            }
        }, "usn", icode.getUsn(), "phone", pnum, "code", icode.getCode(), "type", type);
    }

    public void subCard(String name, String card, String usn, String gameId, boolean isLogin,
                        SubCardListener listener, Activity activity) {
        // No icode and an empty type, so phone and code go out empty.
        subCardAndBindPhone(name, card, usn, gameId, isLogin, null, "", listener, activity);
    }

    /**
     * 提交实名认证；icode 不为 null 时同时用验证码绑定手机
     */
    public void subCardAndBindPhone(String name, String card, String usn, String gameId, boolean isLogin,
                                    IdentifyCode icode, String type, final SubCardListener listener, Activity activity) {
        // With icode null, phone and code are both sent as empty strings; isLogin goes out as
        // "true" or "false".
        post("user/subCard", new Answer() {
            @Override
            void ok(JSONObject json) {
                listener.SubCardSuccess(new subCardInfo(json));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.SubCardFailure(code, msg);
            }
        }, "usn", usn, "name", name, "card", card, "gameId", gameId, "isLogin", isLogin,
                "phone", icode == null ? "" : icode.getPnum(), "code", icode == null ? "" : icode.getCode(), "type", type);
    }

    public void secret(Activity activity, String usn, String quesid, String answer, String sign,
                       final SecretListener listener) {
        post("user/secret", new Answer() {
            @Override
            void ok(JSONObject json) {
                listener.SecretSuccess(new SecretInfo(json));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.SecretFailure(code, msg);
            }
        }, "usn", usn, "quesid", quesid, "answer", answer, "sign", sign);
    }

    /**
     * 询问服务器当前账号是否还需要实名认证，结果放进 isRealName 后再回调
     */
    public void isRealName(Object param, Activity activity, final RealNameListener listener) {
        post("user/isRealName", new Answer() {
            @Override
            void ok(JSONObject json) {
                // A missing key reads as false; the listener gets an empty CardInfo, so the answer
                // has to be read from isRealName.
                isRealName = json.optBoolean("isRealName");
                listener.RealNameSuccess(new CardInfo());
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.RealNameFailure(code, msg);
            }
        }, "usn", account.getUsn());
    }

    public void selMZbalance(String usn, final selMZbalanceListener listener) {
        // Same endpoint as queryBalance but for any account name; the answer goes to the listener
        // and mzbalance is left alone.
        post("user/balance", new Answer() {
            @Override
            void ok(JSONObject json) {
                listener.selMZbalanceSuccess(new MZbalance(json));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.selMZbalanceFailure(code, msg);
            }
        }, "usn", usn);
    }

    /**
     * 登录成功后查余额和是否有新消息
     */
    public void queryBalance() {
        post("user/balance", new Answer() {
            @Override
            void ok(JSONObject json) {
                // A missing key replaces the "0" default with an empty string.
                mzbalance = json.optString("mz_balance");
                hasMsg = json.optBoolean("hasMsg");
            }

            @Override
            public void onFailure(int code, String msg) {
                makeToast(msg);
            }
        }, "usn", account.getUsn());
    }

    /**
     * 打开悬浮球的个人中心（BuoyActivity 见 is_MZBsel 才显示 BuoyFrag）
     */
    public void goToseleMZB(Activity activity, Intent intent) {
        // Set before the activity starts, so the flag is already true when the new screen reads
        // it.
        is_MZBsel = true;
        activity.startActivity(intent);
    }

    public void onBstatusChange(String bstatus, String pnum) {
        // The local account is updated and saved before the server is told; the report has no
        // callback, so its result is never seen.
        account.setBstatus(bstatus);
        account.setPnum(pnum);
        saveLoginAccount(account);
        post("user/bstatus", null, "usn", account.getUsn(), "bstatus", bstatus, "pnum", pnum);
    }

    public void onNstatusChange(String nstatus) {
        post("user/nstatus", null, "usn", account.getUsn(), "nstatus", nstatus);
    }

    public void saveLoginAccount(NativeAccountInfor accountInfor) {
        // The static account is replaced even when serializing fails; only the stored copy then
        // keeps its old value.
        account = accountInfor;
        try {
            LocalStorage.getInstance(gameActivity).putString(KEY_ACCOUNT, accountInfor.toJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 内存里没有账号而上次登录没有注销时，从本地还原账号
     */
    public void initallAccount2() {
        LocalStorage storage = LocalStorage.getInstance(gameActivity);
        // Example: with no account in memory and the logined mark at 1, the account is loaded from
        // storage; after a logout the mark is 0, so it stays null even though the JSON is still
        // stored.
        if (account == null && storage.getLong(KEY_LOGINED) == 1) {
            try {
                account = new NativeAccountInfor(new JSONObject(storage.getString(KEY_ACCOUNT)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLoginedSign(boolean logined) {
        LocalStorage.getInstance(gameActivity).putLong(KEY_LOGINED, logined ? 1 : 0);
    }

    /**
     * 告诉游戏登录成功，然后按服务器的开关在游戏界面上显示悬浮球和 H5 小游戏球
     */
    public void notifyLoginSuccess(String timestamp, String username, int uid, String token) {
        // The game hears of the success before either float ball is created.
        loginListener.onLoginSucess(timestamp, username, uid, token);
        isFirstIn = false;
        if (isHoverFlag.equals("1")) {
            floatManager = new FloatManager(gameActivity);
            floatManager.createView();
        }
        // Any non-empty gameurl from sdk/init turns on the H5 ball.
        if (gameurl.length() > 0) {
            h5GamefloatManager = new H5GameFloatManager(gameActivity);
            h5GamefloatManager.createView();
        }
    }

    public void notifyLoginCancelled() {
        loginListener.onLoginCancelled();
    }

    public void notifyLogoutSuccess() {
        logout();
        loginListener.onLogoutSucess();
    }

    private void logout() {
        if (floatManager != null) {
            floatManager.removeView();
            floatManager = null;
        }
        if (h5GamefloatManager != null) {
            // The cooldown is paused before the view is removed; then account is cleared and the
            // logined mark set to 0, so the next Login opens quick start.
            h5GamefloatManager.pauseCD();
            h5GamefloatManager.removeView();
            h5GamefloatManager = null;
        }
        account = null;
        setLoginedSign(false);
    }

    /**
     * 游戏只有“订单号 + 状态”的支付回调，这里交给它 startPay 记下的订单，状态 1 为已支付
     */
    public void notifyPaySuccess(String coinName, int amount) {
        // coinName and amount are not used; the order id comes from startPay.
        loginListener.onPaySucess(orderId, 1);
    }

    public void makeToast(final String msg) {
        // Posted to the UI thread, so callbacks on other threads can call it.
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(gameActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void subInvitationCode(String code, HttpCallback<InvitationCodeResult> cb) {
        // Uses the name stored in sdk.info, not the logged-in account.
        post("user/invitationCode", new InvitationCodeParser(), cb, "usn", info.getUsnStr(), "code", code);
    }

    /**
     * 游客账号升级为正式账号，成功后更新并保存本地账号
     */
    public void upgradeAccount(String newUsn, String newPsd, HttpCallback<UserInfo> cb) {
        // The current name and password are sent along with the new pair.
        post("user/upgrade", accountUpdate(newPsd, cb), "usn", account.getUsn(), "psd", account.getPsd(),
                "newUsn", newUsn, "newPsd", newPsd);
    }

    /**
     * 用手机验证码（getIdenticode(..., "changepsd", ...) 得到并填了码的 icode）改密码
     */
    public void changePsd(IdentifyCode icode, String newPsd, HttpCallback<UserInfo> cb) {
        post("user/changePsd", accountUpdate(newPsd, cb), "usn", account.getUsn(), "phone", icode.getPnum(),
                "code", icode.getCode(), "type", "changepsd", "newPsd", newPsd);
    }

    private Answer accountUpdate(final String psd, final HttpCallback<UserInfo> cb) {
        return new Answer() {
            @Override
            void ok(JSONObject json) {
                // Runs only on success: the name comes from the answer, while the password stored
                // is the new one passed in, not a value from the answer.
                UserInfo user = new UserInfo(json);
                account.setUsn(user.getLoginAccount());
                account.setPsd(psd);
                account.setIsauto(user.getIsAuto());
                account.setUpdate_username(user.getUPDATE_LOGIN_ACCOUNT());
                saveLoginAccount(account);
                cb.onSuccess(user);
            }

            @Override
            public void onFailure(int code, String msg) {
                cb.onFailure(code, msg);
            }
        };
    }

    private HttpRequest<JSONObject> post(String path, HttpCallback<JSONObject> cb, Object... kv) {
        return post(path, new JsonParser(), cb, kv);
    }

    /**
     * 向 SDK 服务器 POST 表单 kv（键, 值, 键, 值...）；cb 为 null 表示只上报
     */
    private <T> HttpRequest<T> post(String path, ResponseParser<T> parser, HttpCallback<T> cb, Object... kv) {
        // Progress display is off for every call made through post.
        HttpRequest<T> request = new HttpRequest<T>(gameActivity, parser, cb, false);
        request.execute(serverUrl + path, params(kv));
        return request;
    }

    private static String params(Object... kv) {
        StringBuilder sb = new StringBuilder();
        try {
            // Keys and values alternate, so kv must have even length. Example: params("usn", "a
            // b", "type", 1) gives usn=a+b&type=1; values are UTF-8 form-encoded and keys are not.
            // A null value becomes the text null.
            for (int i = 0; i < kv.length; i += 2) {
                sb.append(i == 0 ? "" : "&").append(kv[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this path does not normally run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * 服务器的 JSON 回答：result 为 1（或没有 result）交给 ok，否则以服务器的 result 和 message 走 onFailure
     */
    private abstract static class Answer implements HttpCallback<JSONObject> {
        @Override
        public void onSuccess(JSONObject json) {
            // A missing result counts as 1. Example: result 0 with message x calls onFailure(0,
            // "x"), while an object with no result calls ok.
            int result = json.optInt("result", 1);
            if (result == 1) {
                ok(json);
            } else {
                onFailure(result, json.optString("message"));
            }
        }

        abstract void ok(JSONObject json);
    }
}
