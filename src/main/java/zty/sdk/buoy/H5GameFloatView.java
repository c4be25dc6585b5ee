/*
 * Draws the floating button: an image fetched off the main thread plus a play count and an mm:ss
 * refill countdown. Dragging moves the window under the finger. On release the button slides to
 * the nearer screen edge in 16 ms steps and its position is saved. A tap while the button is not
 * sliding calls the click listener. When left alone, a 2 s timer and then a 600 ms timer tuck the
 * button half off-screen with a compact label. All message handling runs on the main looper, where
 * the COOL_DOWN ticks count H5GameFloatManager.cdTime down. When cdTime reaches zero the tick adds
 * a play and reports it to the server.
 */
package zty.sdk.buoy;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import zty.sdk.game.GameSDK;
import zty.sdk.utils.Util_G;

public class H5GameFloatView extends FrameLayout {
    private Context context;
    private ImageView image;
    private View view;
    final String TAG = "FloatView";
    private float mTouchX;
    private float mTouchY;
    private float mX;
    private float xStart;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams;
    private float rawX;
    private float rawY;
    private int statusBarHeight;
    private static final int KEEP_TO_SIDE = 0;
    private static final int HIDE = 1;
    private static final int MOVE_SLOWLY = 2;
    private static final int COOL_DOWN = 3;
    /**
     * Milliseconds between slide-animation ticks.
     */
    private static final int FREQUENCY = 16;
    /**
     * Controls how many frames a slide takes: 20 in landscape, 12 in portrait.
     */
    private int step;
    private float distance;
    private int moveCount;
    private int moveIndex;
    private int screenWidth;
    private boolean isHide;
    private boolean isMove = false;
    private boolean isRight = false;
    private boolean isTouch = false;
    private NoDuplicateClickListener mClickListener;
    private boolean isUp;
    private PreferebceManager mPreferenceManager = null;
    private boolean canClick = true;

    private TextView textView;
    private TextView timeTextView;

    /**
     * Formats cdTime as minutes and seconds only.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);

    private Timer timer;
    private TimerTask timerTask;
    private boolean isCancel;

    private Timer secondTimer;
    private TimerTask secondTask;
    private boolean isSecondCancel;

    private PopupWindow popWindow;

    public H5GameFloatView(final Context context, WindowManager.LayoutParams params, WindowManager manager) {
        super(context);
        this.context = context;
        this.view = this;
        image = new ImageView(context);
        this.addView(image);
        // The bitmap download runs on a separate thread, and the result is posted back to the
        // main-looper handler before it touches the ImageView.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = Util_G.getImageBitmap(GameSDK.getOkInstance().floatImgURL);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a bitmap the button keeps only its text, and a toast reports
                        // that no image is configured.
                        if (bm == null) {
                            Toast.makeText(context, "悬浮按钮图片未配置", Toast.LENGTH_LONG).show();
                            return;
                        }
                        bm.setDensity(DisplayMetrics.DENSITY_HIGH);
                        image.setImageBitmap(bm);
                    }
                });

            }
        }).start();
        LinearLayout dayLayout = new LinearLayout(context);
        dayLayout.setGravity(Gravity.CENTER);
        dayLayout.setOrientation(LinearLayout.VERTICAL);

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xffc86d1d);
        textView.setTextSize(18);
        dayLayout.addView(textView);

        timeTextView = new TextView(context);
        timeTextView.setGravity(Gravity.CENTER);
        timeTextView.setTextColor(0xffc86d1d);

        timeTextView.setTextSize(10);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A negative top margin of 5 dp pulls the countdown line up against the count.
        params1.topMargin = (int)(-5 * getResources().getDisplayMetrics().density);

        dayLayout.addView(timeTextView, params1);

        addView(dayLayout);

        windowManager = manager;
        windowManagerParams = params;
        isMove = false;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            step = 20;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            step = 12;
        }
        statusBarHeight = getStatusHeight(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mPreferenceManager = new PreferebceManager(context);
        params.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        // 设置图片格式，效果为背景透明
        params.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Not focusable and not touch-modal, so touches outside the button still reach the game
        // window underneath.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // The position saved after the last drag is restored here.
        params.x = (int) mPreferenceManager.getFloatX();
        params.y = (int) mPreferenceManager.getFloatY();
        // 设置悬浮窗口长宽数据
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        isRight = mPreferenceManager.isDisplayRight();
        // Starts the idle cycle that later tucks the button half off-screen.
        startTimerCount();

    }

    public void updateText() {
        // While tucked half off-screen, four spaces pad the side that is hidden, so the number
        // sits in the visible half. The countdown line is dropped in this state.
        if (isHide) {
            if (isRight) {
                textView.setText(H5GameFloatManager.playableTimes + "    ");
            } else {
                textView.setText("    " + H5GameFloatManager.playableTimes);
            }
            timeTextView.setVisibility(GONE);
        } else {
            textView.setText(String.valueOf(H5GameFloatManager.playableTimes));
            String str;
            Date date = new Date();
            // The seconds are turned into a Date and formatted in UTC, so a local offset cannot
            // shift the minutes. Example: cdTime 140 gives "02:20".
            date.setTime(H5GameFloatManager.cdTime * 1000);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Once the count reaches the maximum, a fixed full label replaces the countdown.
            str = H5GameFloatManager.playableTimes < H5GameFloatManager.playableTimesMax ? simpleDateFormat.format(date) : "满体力";
            timeTextView.setText(str);
            timeTextView.setVisibility(VISIBLE);
        }
    }

    public void show() {
        // Places the button fully inside the screen at its current edge, undoing the half-hidden
        // offset.
        windowManagerParams.x = isRight ? screenWidth - this.getWidth() : 0;
        windowManager.updateViewLayout(view, windowManagerParams);
        isHide = false;
        updateText();
        startTimerCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isTouch = true;
        isUp = false;
        xStart = 0;

        //获取相对屏幕的坐标，即以屏幕左上角为原点
        rawX = event.getRawX();
        rawY = event.getRawY();
        Log.i("tag", "currX" + rawX + "====currY" + rawY);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                //获取相对View的坐标，即以此View左上角为原点
                mTouchX = event.getX();
                mTouchY = event.getY();
                Log.i("tag", "startX" + mTouchX + "====startY" + mTouchY);
                // Both idle timers stop while the finger is down, so the button cannot tuck away
                // mid-touch.
                cancelTimerCount();
                cancelSecondTimerCount();
                break;

            case MotionEvent.ACTION_MOVE:

                float x = event.getX();
                float y = event.getY();
                int dx = Math.abs((int) (x - mTouchX));
                int dy = Math.abs((int) (y - mTouchY));
                // Movement over 5 px in either axis counts as a drag. Smaller movement leaves
                // isMove false, so the release is treated as a tap.
                if (dx > 5 || dy > 5) {
                    isMove = true;
                    isHide = false;
                    updateText();
                    updateViewPosition();
                }
                // Picks the nearer edge from the finger position: the left half docks at x 0, the
                // right half at screenWidth minus the view width.
                int half = screenWidth / 2;
                if (rawX <= half) {
                    xStart = rawX - mTouchX;
                    rawX = 0;
                    isRight = false;
                } else {
                    xStart = rawX - mTouchX;
                    rawX = screenWidth - this.getWidth();
                    isRight = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                isTouch = false;
                int half1 = screenWidth / 2;
                // After a drag, xStart is the button's current left edge and rawX becomes the edge
                // target for the slide animation.
                if (isMove) {
                    isUp = true;
                    mX = mTouchX;
                    isMove = false;
                    if (rawX <= half1) {
                        xStart = rawX - mX;
                        rawX = 0;
                        isRight = false;
                    } else {
                        xStart = rawX - mX;
                        rawX = screenWidth - this.getWidth();
                        isRight = true;
                    }
                    updateViewPosition();
                    // The edge x, the top y and the side are saved and read back by the
                    // constructor next time.
                    mPreferenceManager.setFloatX(rawX);
                    mPreferenceManager.setFloatY(rawY - mTouchY);
                    mPreferenceManager.setDisplayRight(isRight);

                } else {
                    // canClick is false while a slide animation runs, which blocks taps until it
                    // ends.
                    if (mClickListener != null && canClick) {
                        mClickListener.onClick(this);
                    }
                }

                // Every release restarts the idle cycle.
                startTimerCount();

                H5GameFloatManager.getImageLeft(isRight, context);

                mTouchY = mTouchX = 0;
                break;
            default:

                break;
        }
        // Every event is consumed, so this view handles the full gesture itself.
        return true;
    }

    public boolean isHide(){
        return isHide;
    }

    public void setNoDuplicateClickListener(NoDuplicateClickListener listener) {
        this.mClickListener = listener;
    }


    /**
     * 实现悬浮球移动
     *
     */
    private void updateViewPosition() {
        // On release the x position is left to the MOVE_SLOWLY ticks, starting 16 ms later; only y
        // is fixed now.
        if (isUp) { // 移动球到屏幕边缘
            canClick = false;
            // Signed distance from the current position to the target edge. Example: xStart 300
            // and target 0 give 300.
            distance = xStart - rawX;
            moveIndex = 0;
            windowManagerParams.y = (int) (rawY - mTouchY);
            // 减速移动，隐藏至布局
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(MOVE_SLOWLY);
                }
            }, FREQUENCY);
        } else {
            // Keeps the point first touched under the finger by subtracting the in-view touch
            // offset.
            windowManagerParams.x = (int) (rawX - mTouchX);
            windowManagerParams.y = (int) (rawY - mTouchY);
            windowManager.updateViewLayout(this, windowManagerParams); //刷新显示
        }
    }

    public void cancelTimerCount() {
        // The flag is set before cancelling, so a task already running does not post KEEP_TO_SIDE.
        isCancel = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void startTimerCount() {
        isCancel = false;
        timer = new Timer();
        // A one-shot task 2 s after start; on the main thread KEEP_TO_SIDE then starts the 600 ms
        // timer.
        timer.schedule(timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isCancel) handler.sendEmptyMessage(KEEP_TO_SIDE);
            }
        }, 2000);
    }

    public void startSecondTimerCount() {
        isSecondCancel = false;
        secondTimer = new Timer();
        secondTask = new TimerTask() {

            @Override
            public void run() {
                if (!isSecondCancel) {
                    handler.sendEmptyMessage(HIDE);
                }
            }
        };
        secondTimer.schedule(secondTask, 600); // 延时600毫秒
    }

    public void cancelSecondTimerCount() {
        isSecondCancel = true;
        if (secondTimer != null) {
            secondTimer.cancel();
            secondTimer = null;
        }
        if (secondTask != null) {
            secondTask.cancel();
            secondTask = null;
        }
    }

    public void setCDTime(final int second) {
        H5GameFloatManager.cdTime = second;
        // Removing queued ticks first keeps a single countdown chain, so repeated calls do not
        // speed up the countdown.
        handler.removeMessages(COOL_DOWN);
        handler.sendEmptyMessage(COOL_DOWN);
    }

    public void pauseCD(){ // 暂停倒计时
        // Only queued ticks are dropped; cdTime keeps its value for resumeCD.
        handler.removeMessages(COOL_DOWN);
    }

    public void resumeCD(){
        // With a full count there is nothing to refill, so no countdown runs.
        if(H5GameFloatManager.playableTimes >= H5GameFloatManager.playableTimesMax){
            return;
        }
        // A countdown that already reached zero starts over at coolDownTime; otherwise it
        // continues from the remaining seconds.
        if(H5GameFloatManager.cdTime <= 0){
            setCDTime(H5GameFloatManager.coolDownTime);
        } else {
            handler.sendEmptyMessage(COOL_DOWN);
        }
    }


    public static int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            // Reads the status bar height through reflection on the internal dimen resource; if
            // any step throws, the result stays -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KEEP_TO_SIDE:
                    // The 2 s timer has fired, so it is cancelled and the 600 ms timer starts
                    // next.
                    cancelTimerCount();
                    startSecondTimerCount();
                    break;
                case HIDE:
                    cancelSecondTimerCount();
                    isHide = true;
                    updateText();
                    if (isRight) {
                        // Shifts the button by half its width past the edge it is docked to,
                        // leaving half of it on screen.
                        windowManagerParams.x = screenWidth - getWidth() / 2;
                    } else {
                        windowManagerParams.x = -getWidth() / 2;
                    }
                    windowManager.updateViewLayout(view, windowManagerParams);
                    break;
                case MOVE_SLOWLY:
                    // 动画结束后恢复可点击
                    if (moveIndex == (moveCount + 1)) {
                        canClick = true;
                    }
                    // Frame count scales with distance. Example: step 12, distance 300, width 1080
                    // gives 24 × 300 / 1080, or 6, so x steps 300, 250 … 0 over indexes 0 to 6.
                    moveCount = (int) (step * 2 * Math.abs(distance) / screenWidth);
                    if (moveIndex <= moveCount) {
                        windowManagerParams.x = (int) (xStart - (moveIndex * distance) / moveCount);
                        windowManager.updateViewLayout(view, windowManagerParams);
                        moveIndex++;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(MOVE_SLOWLY);
                            }
                        }, FREQUENCY);
                    }
                    break;
                case COOL_DOWN:
                    // The next tick is queued before the decrement. Starting from 2, the ticks go
                    // 2→1, 1→0, then the refill branch runs on the third tick.
                    if (H5GameFloatManager.cdTime > 0) {
                        handler.sendEmptyMessageDelayed(COOL_DOWN, 1000);
                        H5GameFloatManager.cdTime--;
                    } else {
                        // The new count is reported to the server with no callback.
                        H5GameFloatManager.playableTimes++;
                        GameSDK.h5GameConsume(1,0, H5GameFloatManager.playableTimes, null);
                        // The next cycle starts only while still below the maximum; at the maximum
                        // the countdown stops and the full label shows.
                        if (H5GameFloatManager.playableTimes < H5GameFloatManager.playableTimesMax) {
                            setCDTime(H5GameFloatManager.coolDownTime);
                        }
                    }
                    updateText();
                    break;
            }
        }
    };

}
