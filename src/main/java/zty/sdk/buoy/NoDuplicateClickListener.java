package zty.sdk.buoy;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连击：上一次点击后一秒内的点击不算
 */
public abstract class NoDuplicateClickListener implements View.OnClickListener {
    private long nextClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now >= nextClickTime) {
            nextClickTime = now + 1000;
            onNoDulicateClick(v);
        }
    }

    public abstract void onNoDulicateClick(View v);
}
