// SKELETON (owner: buoy) — to be replaced
package zty.sdk.buoy;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class SecondFloatView extends FrameLayout {

    public SecondFloatView(Context context, WindowManager.LayoutParams params, WindowManager windowManager) {
        super(context);
    }
}
