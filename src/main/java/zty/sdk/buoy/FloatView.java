package zty.sdk.buoy;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import zty.sdk.R;

/**
 * 悬浮球：拖动，松手后滑到较近的屏幕边并记住位置，闲置一会儿后靠边隐藏一半
 */
public class FloatView extends FrameLayout {
    private static final int KEEP_TO_SIDE = 0;
    private static final int HIDE = 1;
    private static final int MOVE_SLOWLY = 2;
    private static final int FREQUENCY = 16;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final PreferebceManager mPreferenceManager;
    private final int screenWidth;
    private NoDuplicateClickListener mClickListener;
    private float mTouchX, mTouchY;
    private int targetX;
    private boolean isHide, isMove, isRight, canClick = true;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KEEP_TO_SIDE:
                    // 靠边 600 毫秒后隐藏一半
                    sendEmptyMessageDelayed(HIDE, 600);
                    break;
                case HIDE:
                    isHide = true;
                    params.x = isRight ? screenWidth - getWidth() / 2 : -getWidth() / 2;
                    windowManager.updateViewLayout(FloatView.this, params);
                    break;
                case MOVE_SLOWLY:
                    // 减速滑向屏幕边，每帧走剩下的三分之一
                    int left = targetX - params.x;
                    params.x += Math.abs(left) < 4 ? left : left / 3;
                    windowManager.updateViewLayout(FloatView.this, params);
                    canClick = params.x == targetX;
                    if (!canClick) {
                        sendEmptyMessageDelayed(MOVE_SLOWLY, FREQUENCY);
                    }
                    break;
            }
        }
    };

    public FloatView(Context context, WindowManager.LayoutParams params, WindowManager windowManager) {
        super(context);
        setBackgroundResource(R.drawable.float_dark);
        this.params = params;
        this.windowManager = windowManager;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        mPreferenceManager = new PreferebceManager(context);
        params.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        params.format = PixelFormat.RGBA_8888;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = (int) mPreferenceManager.getFloatX();
        params.y = (int) mPreferenceManager.getFloatY();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        isRight = mPreferenceManager.isDisplayRight();
        startTimerCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                mTouchX = event.getX();
                mTouchY = event.getY();
                cancelTimerCount();
                break;
            case MotionEvent.ACTION_MOVE:
                // 离按下的点超过 5 像素才算拖动
                if (isMove || Math.abs(event.getX() - mTouchX) > 5 || Math.abs(event.getY() - mTouchY) > 5) {
                    isMove = true;
                    isHide = false;
                    params.x = (int) (event.getRawX() - mTouchX);
                    params.y = (int) (event.getRawY() - mTouchY);
                    windowManager.updateViewLayout(this, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isMove) {
                    isRight = event.getRawX() > screenWidth / 2;
                    targetX = isRight ? screenWidth - getWidth() : 0;
                    handler.sendEmptyMessage(MOVE_SLOWLY);
                    mPreferenceManager.setFloatX(targetX);
                    mPreferenceManager.setFloatY(params.y);
                    mPreferenceManager.setDisplayRight(isRight);
                } else if (mClickListener != null && canClick) {
                    mClickListener.onClick(this);
                }
                startTimerCount();
                FloatManager.getImageLeft(isRight, getContext());
                break;
        }
        return true;
    }

    public void setNoDuplicateClickListener(NoDuplicateClickListener listener) {
        mClickListener = listener;
    }

    public boolean isHide() {
        return isHide;
    }

    public void startTimerCount() {
        handler.sendEmptyMessageDelayed(KEEP_TO_SIDE, 2000);
    }

    public void cancelTimerCount() {
        handler.removeMessages(KEEP_TO_SIDE);
        cancelSecondTimerCount();
    }

    public void cancelSecondTimerCount() {
        handler.removeMessages(HIDE);
    }
}
