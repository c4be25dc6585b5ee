package zty.sdk.buoy;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

import zty.sdk.R;

/**
 * 打开状态的悬浮球：弹窗显示时盖在悬浮球的位置上（FloatManager 用同一份窗口参数添加它），点一下就关上
 */
public class SecondFloatView extends FrameLayout {

    public SecondFloatView(Context context, WindowManager.LayoutParams params, WindowManager windowManager) {
        super(context);
        setBackgroundResource(R.drawable.maotou);
    }
}
