// SKELETON (owner: buoy) — to be replaced
package zty.sdk.buoy;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FloatView extends FrameLayout {

    public FloatView(Context context, WindowManager.LayoutParams params, WindowManager windowManager) {
        super(context);
    }

    public void setNoDuplicateClickListener(NoDuplicateClickListener listener) {
    }

    public boolean isHide() {
        return false;
    }

    public void startTimerCount() {
    }

    public void cancelTimerCount() {
    }

    public void cancelSecondTimerCount() {
    }
}
