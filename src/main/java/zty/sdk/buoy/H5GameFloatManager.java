/*
 * Shows a draggable floating button over the host activity through WindowManager, keeps a count of
 * H5 game plays that refills over a cooldown, and opens the H5 game screen. createView adds the
 * view once, records the first-entry timestamp in LocalStorage, and asks the server for the
 * current play count. It then adds the plays refilled since the last use and either fills the
 * count or starts the view's countdown. The public static fields (playableTimes, playableTimesMax,
 * cdTime, coolDownTime) are shared with H5GameFloatView, whose main-thread handler ticks the
 * countdown and raises the count. isDisplay keeps add and remove paired.
 */
package zty.sdk.buoy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import zty.sdk.activity.UniversalActivity;
import zty.sdk.fragment.H5GameFrag;
import zty.sdk.game.GameSDK;
import zty.sdk.http.HttpCallback;
import zty.sdk.model.H5gameConsume;
import zty.sdk.utils.LocalStorage;

public class H5GameFloatManager {

    private static WindowManager windowManager;
    private static WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    private static H5GameFloatView floatView = null;
    private static boolean isRight;

    private static boolean isDisplay = false;
    private static Activity context;

    private static Intent intent;

    private static PopupWindow popupWindow;//气泡窗体

    private H5GameFrag fragment;

    private static View popupView;

    /**
     * 延时时间
     */
    private static int postDelayedTime = 20;

    private static TextView txt_news_num;

    private static PreferebceManager mPreferenceManager;

    /**
     * Seconds needed to refill one play; also the value a restarted countdown begins from.
     */
    public static int coolDownTime = 180; // 默认冷却时间180秒

    /**
     * Minutes after the first entry during which createView opens the game on its own.
     */
    public static int autoOpenH5GameTime = 60; // 默认值60分钟

    public static boolean firstIn = false;

    /**
     * Milliseconds since the epoch, persisted under firstInTimeKey so it survives restarts.
     */
    public static long firstInTime = 0L; // 第一次进入前台时间

    public static long timeNode = 0L; // 当前时间节点

    public static int playableTimes = 0; // 可用次数

    public static int playableTimesMax = 0; // 次数上限

    /**
     * Seconds left until the next refill; H5GameFloatView counts it down once per second.
     */
    public static int cdTime = 0; // 倒计时时间

    private static boolean isHide = false;

    public final static String firstInTimeKey = "h5_game_first_in_time";

    private static GameSDK sdk;

    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * 悬浮窗点击回调
     */
    private NoDuplicateClickListener floatViewClick = new NoDuplicateClickListener() {
        @Override
        public void onNoDulicateClick(View v) {
            // A click opens the game only while at least one play remains; otherwise
            // sdk.h5ExhaustMsg is shown and nothing starts.
            if (playableTimes <= 0) {
                // 没有游戏次数
                Toast.makeText(context, sdk.h5ExhaustMsg, Toast.LENGTH_LONG).show();
                return;
            }
            startH5GameFrag();
        }
    };

    public H5GameFloatManager(Activity context) {
        H5GameFloatManager.context = context;
        mPreferenceManager = new PreferebceManager(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if ((sdk = GameSDK.getOkInstance()) == null) return;
    }

    @SuppressWarnings("deprecation")
    public void createView() {
        // Guards against adding the same window a second time, which WindowManager would reject.
        if (isDisplay) {
            return;
        }
        floatView = new H5GameFloatView(context, windowParams, windowManager);
        floatView.setNoDuplicateClickListener(floatViewClick);
        windowManager.addView(floatView, windowParams);
        isDisplay = true;
        // The first-entry time is written only once, so later calls reuse the stored value for the
        // auto-open window.
        if (!LocalStorage.getInstance(context).hasKey(firstInTimeKey)) {
            firstInTime = System.currentTimeMillis();
            LocalStorage.getInstance(context).putLong(firstInTimeKey, firstInTime);
        } else {
            firstInTime = LocalStorage.getInstance(context).getLong(firstInTimeKey);
        }
        GameSDK.h5GameConsume(0,0, 0, h5gameConsumeCb = new HttpCallback<H5gameConsume>() {
            @Override
            public void onSuccess(H5gameConsume consume) {
                playableTimes = consume.strength;
                long lastConsumeTime = consume.time ;
                long nowTime = consume.nowTime;
                // Seconds since the last use; each full coolDownTime adds one play. Example:
                // strength 2 and 400 s elapsed with coolDownTime 180 gives 2 + 2 = 4 plays.
                long interval = (nowTime - lastConsumeTime) / 1000;
                playableTimes += interval / coolDownTime;
                if (playableTimes >= playableTimesMax) {
                    playableTimes = playableTimesMax;
                    floatView.updateText();
                } else {
                    // Continues the current cycle rather than starting a fresh one: with 400 s
                    // elapsed, 400 % 180 = 40, so the countdown starts at 140.
                    setCDTime((int) (coolDownTime - (interval % coolDownTime)));
                }
                // The fragment is pushed the new count only when it is already attached.
                if(fragment != null && fragment.isAdded()){
                    fragment.setPlayableTimes(playableTimes);
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
        // Auto-opens when firstIn is set or fewer than autoOpenH5GameTime minutes have passed
        // since firstInTime; for 60 that is 3,600,000 ms.
        if (firstIn || (System.currentTimeMillis() - firstInTime) < (autoOpenH5GameTime * 60 * 1000)) {
            startH5GameFrag();
        }
    }

    public HttpCallback<H5gameConsume> h5gameConsumeCb;

    /**
     * Each of these wrappers runs the view call on the activity's UI thread, whatever thread the
     * caller is on.
     */
    public void setCDTime(final int second) {//second秒
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                floatView.setCDTime(second);
            }
        });
    }

    public void pauseCD(){ // 暂停倒计时
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                floatView.pauseCD();
            }
        });

    }

    public void resumeCD(){ // 恢复倒计时
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Besides continuing the countdown, show() docks the button fully at its edge
                // again and restarts the idle hide timer.
                floatView.resumeCD();
                floatView.show();
            }
        });
    }

    public void removeView() {
        if (!isDisplay) {
            return;
        }
        // Stops the pending idle timer before the view leaves the window.
        floatView.cancelTimerCount();
        windowManager.removeView(floatView);
        isDisplay = false;
    }

    /**
     * 启动h5游戏
     */
    private void startH5GameFrag() {
        Intent it = new Intent(context, UniversalActivity.class);
        // A new fragment is made on each launch and kept, so the server callback can update its
        // play count.
        fragment = new H5GameFrag();
        fragment.windowManagerParams = windowParams;
        // The fragment is handed to UniversalActivity before the activity is started.
        UniversalActivity.addStartFragment(fragment);
        context.startActivity(it);
        // Zero animations make the switch into the game screen instant.
        context.overridePendingTransition(0, 0);
    }

    private static void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Cleared so the next call finds no window to dismiss.
            popupWindow = null;
        }
    }

    public void cancelTimerCount() {
        if (floatView != null) {
            floatView.cancelTimerCount();
            floatView.cancelSecondTimerCount();
        }
    }

    private void initView() {
        dismissPopupWindow();
        floatView.startTimerCount();
        sdk.goToseleMZB(context, intent);
    }

    public static void getImageLeft(boolean isRight, Context context) {
    }
}
