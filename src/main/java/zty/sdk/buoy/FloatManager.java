/*
 * Manages a floating button drawn through the WindowManager, plus a second overlay view and a
 * PopupWindow that appear when the button is tapped. All state lives in static fields, so every
 * FloatManager instance shares one button, one popup and one main-looper Handler. Each new
 * constructor call replaces the shared Activity, preference manager, WindowManager and Intent.
 * createView must run before any tap handling, because it builds the layout params and the
 * FloatView that the tap path reuses. removeView tears down the popup, then the second view, then
 * the button.
 */
package zty.sdk.buoy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import zty.sdk.activity.BuoyActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;

public class FloatManager {
    private static final String TAG = FloatManager.class.getName();
    private static boolean isHide;
    private static SecondFloatView secondFloatView;
    private static FloatView floatView;
    private static TextView txt_news_num;
    private static PopupWindow popupWindow;
    private static View popupView;

    /**
     * Holds the Activity given to the latest constructor call; because it is static, a new
     * instance replaces it for all existing ones.
     */
    private static Activity context;
    private static boolean isRight;

    private static WindowManager windowManager;
    /**
     * Created once in createView. FloatView and every SecondFloatView are added with this same
     * object, so the second view takes the button's window layout.
     */
    private static WindowManager.LayoutParams windowParams;


    private static PreferebceManager mPreferenceManager;
    static private Intent intent;
    /**
     * Handles a tap on the button. It reads the button's hide state and its side, then builds the
     * second view and the popup after a short delay.
     */
    private NoDuplicateClickListener floatViewClick = new NoDuplicateClickListener() {
        @Override
        public void onNoDulicateClick(View view) {
            isHide = floatView.isHide();
            isRight = mPreferenceManager.isDisplayRight();
            // A hidden button waits 100 ms and a visible one waits 20 ms. For example, a tap while
            // hidden leads to postDelayed(..., 100).
            if (isHide) {
                postDelayedTime = 100;
            } else {
                postDelayedTime = 20;
            }
            isHide = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    secondFloatView = new SecondFloatView(context, windowParams, windowManager);
                    // Tapping the second view closes the popup at once. 200 ms later it restarts
                    // the button's timer and removes the second view, which nulls the static
                    // reference.
                    secondFloatView.setOnClickListener(new NoDuplicateClickListener() {
                        @Override
                        public void onNoDulicateClick(View v) {
                            dismissPopupWindow();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    floatView.startTimerCount();
                                    if (null != secondFloatView) {
                                        windowManager.removeView(secondFloatView);
                                    }
                                    secondFloatView = null;
                                }
                            }, 200);
                        }
                    });
                    windowManager.addView(secondFloatView, windowParams);
                    // The sides are crossed on purpose: a button shown on the right gets the
                    // "float_popup_window_left" layout and Gravity.LEFT | TOP, and the other side
                    // gets the mirror.
                    if (isRight) {
                        popupView = View.inflate(context, Helper.getLayoutId(context, "float_popup_window_left"), null);
                    } else {
                        popupView = View.inflate(context, Helper.getLayoutId(context, "float_popup_window_right"), null);
                    }
                    // initView dismisses any earlier popup, removes the second view that was just
                    // added and opens BuoyActivity through the SDK. Only after that is the new
                    // popup built.
                    initView();
                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setTouchable(true);
                    if (isRight) {
                        popupWindow.setAnimationStyle(Helper.getResStyle(context, "popupWindowRightAnimation"));
                        popupWindow.showAtLocation(floatView, Gravity.LEFT | Gravity.TOP, 0, 0);
                    } else {
                        popupWindow.setAnimationStyle(Helper.getResStyle(context, "popupWindowAnimation"));
                        popupWindow.showAtLocation(floatView, Gravity.RIGHT | Gravity.TOP, 0, 0);
                    }
                }
            }, postDelayedTime);
        }
    };
    /**
     * Shared by both tap paths, so the last tap's value decides the next delay.
     */
    private static int postDelayedTime = 20;


    /**
     * Bound to the main looper, so posted runnables run on the UI thread, where the WindowManager
     * and PopupWindow calls here must happen.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    private static GameSDK sdk = null;

    public FloatManager(Activity activity) {
        this.context = activity;
        mPreferenceManager = new PreferebceManager(context);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        intent = new Intent(this.context, BuoyActivity.class);
        sdk = GameSDK.getOkInstance();
        if (null == sdk) {
            return;
        }

    }

    public void createView() {
        // Because floatView is static, this guard stops any FloatManager instance from adding a
        // second button.
        if (null != floatView) {
            return;
        }
        windowParams = new WindowManager.LayoutParams();
        floatView = new FloatView(context, windowParams, windowManager);
        floatView.setNoDuplicateClickListener(floatViewClick);
        windowManager.addView(floatView, windowParams);
    }

    /**
     * Differs from the tap listener in three ways. It sets no click listener on the second view,
     * it does not call initView, and it schedules the 200 ms removal of the second view right
     * after creating it.
     */
    private static void ShowPopupwindow() {
        isHide = floatView.isHide();
        isRight = mPreferenceManager.isDisplayRight();
        if (isHide) {
            postDelayedTime = 100;
        } else {
            postDelayedTime = 20;
        }
        isHide = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                secondFloatView = new SecondFloatView(context, windowParams, windowManager);
                dismissPopupWindow();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        floatView.startTimerCount();
                        if (null != secondFloatView) {
                            windowManager.removeView(secondFloatView);
                        }
                        secondFloatView = null;
                    }
                }, 200);
                windowManager.addView(secondFloatView, windowParams);
                if (isRight) {
                    popupView = View.inflate(context, Helper.getLayoutId(context, "float_popup_window_left"), null);
                } else {
                    popupView = View.inflate(context, Helper.getLayoutId(context, "float_popup_window_right"), null);
                }
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                if (isRight) {
                    popupWindow.setAnimationStyle(Helper.getResStyle(context, "popupWindowRightAnimation"));
                    popupWindow.showAtLocation(floatView, Gravity.LEFT | Gravity.TOP, 0, 0);
                } else {
                    popupWindow.setAnimationStyle(Helper.getResStyle(context, "popupWindowAnimation"));
                    popupWindow.showAtLocation(floatView, Gravity.RIGHT | Gravity.TOP, 0, 0);
                }
            }
        }, postDelayedTime);
    }

    public void removeView() {
        // The popup is dismissed first because showAtLocation anchored it to the button's window.
        dismissPopupWindow();
        if (null != secondFloatView) {
            windowManager.removeView(secondFloatView);
            secondFloatView = null;
        }
        if (null != floatView) {
            floatView.cancelTimerCount();
            // WindowManager.removeView throws IllegalArgumentException for a view it does not
            // hold, so detach happens only while the button is attached.
            if (floatView.isAttachedToWindow()) {
                windowManager.removeView(floatView);
            }
            floatView = null;
        }

    }

    private static void dismissPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Stops both of the button's timers but leaves the button and any popup on screen.
     */
    public void cancelTimerCount() {
        if (null != floatView) {
            floatView.cancelTimerCount();
            floatView.cancelSecondTimerCount();
        }
    }

    /**
     * Returns the overlay to the button-only state, restarts the button's timer, then hands the
     * shared Intent to the SDK. That call uses the sdk field set by the constructor.
     */
    private void initView() {
        dismissPopupWindow();
        floatView.startTimerCount();
        if (null != secondFloatView) {
            windowManager.removeView(secondFloatView);
        }
        secondFloatView = null;
        sdk.goToseleMZB(context, intent);
    }


    /**
     * Neither argument is read; the call only removes the second view if one is attached and
     * clears the reference.
     */
    public static void getImageLeft(boolean isChange, Context mContext) {
        if (null != secondFloatView) {
            windowManager.removeView(secondFloatView);
        }
        secondFloatView = null;
    }

}
