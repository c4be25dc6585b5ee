/*
 * Singleton that reports account registration, plus login and app start, to ad-attribution SDKs,
 * each gated by a GameSDK flag equal to "1". When its flag passes, each registration method also
 * calls GameSDK.reportRegister with the activity. GDTActionActivate and the login report make no
 * such call.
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

import zty.sdk.game.GameSDK;

/**
 * 广告统计注册
 */
public class RegisterParser {

    // 单例模式
    private static class singletonHolder {
        private static RegisterParser instance = new RegisterParser();
    }

    private RegisterParser() {

    }

    public static RegisterParser getInstance() {
        return singletonHolder.instance;
    }

    /**
     * Registration here is gated on isReportReg rather than sendJRTTFlag; the login report below
     * runs on every call.
     */
    public void gameReportHelperOnEvent(Activity activity){
        // 今日头条
        if (GameSDK.getOkInstance().isReportReg.equals("1")) {
            GameReportHelper.onEventRegister("游戏账号", true);
            GameSDK.reportRegister(activity);
            Log.i("MZYW.SOLO", "今日头条上报数据-注册");
        }
        GameReportHelper.onEventLogin("游戏账号",true);
        Log.i("MZYW.SOLO", "今日头条上报数据-登录");
    }

    /**
     * Sends the same registration report, gated by sendJRTTFlag and without a login event.
     */
    public void gameReportHelperRegister(Activity activity){
        if (GameSDK.getOkInstance().sendJRTTFlag.equals("1")) {
            GameReportHelper.onEventRegister("游戏账号", true);
            GameSDK.reportRegister(activity);
            Log.i("MZYW.SOLO", "今日头条上报数据-注册");
        }
    }

    // 广点通
    public void GDTActionRegister(Activity activity){
        if (GameSDK.getOkInstance().sendGDTFlag.equals("1")) {
            GDTAction.logAction("REGISTER");
            GameSDK.reportRegister(activity);
            Log.i("MZYW.SOLO", "广点通上报数据-注册");
        }
    }

    public void GDTActionActivate(){
        // The only method here that checks the instance and the flag for null, so a null instance
        // or flag just skips the report.
        if((GameSDK.getOkInstance() != null) && (GameSDK.getOkInstance().sendGDTFlag != null) && (GameSDK.getOkInstance().sendGDTFlag.equals("1"))){
            GDTAction.logAction("START_APP");
            Log.i("MZYW.SOLO", "广点通上报数据-激活(启动)");
        }
    }

    // 阿里汇川
    public void GismSDKRegister(Activity activity){
        if (GameSDK.getOkInstance().sendALHCFlag.equals("1")) {
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true) // 该用户是否注册成功
                    .registerType("mobile") // 注册使用的方式
                    .build());
            GameSDK.reportRegister(activity);
            Log.i("MZYW.SOLO", "阿里汇川上报数据-注册");
        }

    }

    // 快手
    public void TurboAgentRegister(Activity activity){
        if (GameSDK.getOkInstance().sendKSFlag.equals("1")) {
            // Reports with no arguments, then also notifies GameSDK.
            TurboAgent.onRegister();
            GameSDK.reportRegister(activity);
            Log.i("MZYW.SOLO", "快手上报数据-注册");
        }
    }

    public void BaiduActionRegister(Activity activity){
        if (GameSDK.getOkInstance().sendBAIDUFlag.equals("1")) {
            BaiduAction.logAction("REGISTER");
            GameSDK.reportRegister(activity);
            Log.i("MZYW.SOLO", "百度上报数据-注册");
        }
    }
}
