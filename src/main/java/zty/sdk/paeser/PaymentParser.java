/*
 * Singleton that reports a finished payment to ad-attribution SDKs, with one method pair per SDK.
 * Each pair's Activity overload ignores the activity and forwards an empty gid. Every String-gid
 * method reads the amount and coin name from the GameSDK instance, reports only when that SDK's
 * flag equals "1", and then calls GameSDK.reportCostS with the amount and gid. The flags are
 * compared by calling equals on the field, so they must be non-null.
 */
package zty.sdk.paeser;

import android.app.Activity;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.game.GameReportHelper;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.game.GameSDK;

/**
 * 广告统计支付
 */
public class PaymentParser {

    // 单例模式
    private static class singletonHolderParser {
        /**
         * Created once, when getInstance first loads this holder class.
         */
        private static PaymentParser instance = new PaymentParser();
    }

    private PaymentParser() {

    }

    public static PaymentParser getInstance() {
        return singletonHolderParser.instance;
    }

    public void sendJRTFlagEnCode(String scheme, Activity context) {
        // Delegates with an empty gid; the Activity is not used.
        sendJRTFlagEnCode(scheme, "");
    }

    public void sendJRTFlagEnCode(String scheme, String gid) {
        // Runs before the flag check, so notifyPaySuccess fires on every call of this method,
        // whatever sendJRTTFlag holds.
        GameSDK.getOkInstance().notifyPaySuccess(GameSDK.getOkInstance().coinName,GameSDK.getOkInstance().requestAmount);
        // 今日头条第三方支付
        if (GameSDK.getOkInstance().sendJRTTFlag.equals("1")) {
            Log.i("MZYW.SOLO", "今日头条上报数据-支付");
            GameReportHelper.onEventPurchase("游戏支付", GameSDK.getOkInstance().coinName,
                    GameSDK.getOkInstance().coinName, GameSDK.getOkInstance().requestAmount, scheme, "RMB",
                    true, GameSDK.getOkInstance().requestAmount);
            GameSDK.reportCostS(GameSDK.getOkInstance().requestAmount, gid);
        }
    }

    // 广点通
    public void sendGDTFlagEnCode(String scheme, Activity context) {
        sendGDTFlagEnCode(scheme, "");
    }

    // 广点通
    public void sendGDTFlagEnCode(String scheme, String gid) {
        // 广点通回调支付接口
        if (GameSDK.getOkInstance().sendGDTFlag.equals("1")) {
            JSONObject object = new JSONObject();
            try {
                // The amount is multiplied by 100 into fen; for example, a requestAmount of 6 is
                // sent as 600.
                object.put("value", GameSDK.getOkInstance().requestAmount * 100); // 单位：分
                object.put("name", GameSDK.getOkInstance().coinName);
                object.put("payType", scheme);
                // If any put throws JSONException, neither logAction nor reportCostS runs.
                GDTAction.logAction("PURCHASE", object);
                Log.i("MZYW.SOLO", "广点通上报数据-支付");
                GameSDK.reportCostS(GameSDK.getOkInstance().requestAmount, gid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendALHCFlagEncode(String scheme, Activity activity) {
        sendALHCFlagEncode(scheme, "");
    }

    // 阿里汇川
    public void sendALHCFlagEncode(String scheme, String gid) {
        if (GameSDK.getOkInstance().sendALHCFlag.equals("1")) {
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    // 该次充值是否成功
                    .isPaySuccess(true)
                    // 本次充值的金额
                    .payAmount(GameSDK.getOkInstance().requestAmount)
                    // 内容名
                    .contentName(GameSDK.getOkInstance().coinName)
                    // 充值使用的支付渠道
                    .payChannelName(scheme)
                    // 币种
                    .moneyType("RMB").build());

            Log.i("MZYW.SOLO", "阿里汇川上报数据-支付");
            GameSDK.reportCostS(GameSDK.getOkInstance().requestAmount, gid);
        }

    }

    // 快手
    public void sendKSFlagEnCode(Activity context) {
        sendKSFlagEnCode("");
    }

    // 快手
    public void sendKSFlagEnCode(String gid) {
        // Logs the flag value before testing it.
        Log.d("TAG", "______________________________" + GameSDK.getOkInstance().sendKSFlag);
        if (GameSDK.getOkInstance().sendKSFlag.equals("1")) {
            // Passes requestAmount unconverted, unlike the GDT and Baidu methods, which multiply
            // it by 100.
            TurboAgent.onPay(GameSDK.getOkInstance().requestAmount);
            Log.i("MZYW.SOLO", "快手上报数据-支付");
            GameSDK.reportCostS(GameSDK.getOkInstance().requestAmount, gid);
        }
    }

    public void sendBAIDUFlagEnCode(Activity context){
        sendBAIDUFlagEnCode("");
    }
    public void sendBAIDUFlagEnCode(String gid){
        if (GameSDK.getOkInstance().sendBAIDUFlag.equals("1")) {
            JSONObject object = new JSONObject();
            try {
                // Sent ×100 like the GDT value, so 30 becomes 3000; an exception from put skips
                // both reports below.
                object.put("purchase_money", GameSDK.getOkInstance().requestAmount * 100);
                BaiduAction.logAction("PURCHASE", object);
                Log.i("MZYW.SOLO", "百度上报数据-支付");
                GameSDK.reportCostS(GameSDK.getOkInstance().requestAmount, gid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
