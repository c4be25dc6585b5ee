package zty.sdk.buoy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 悬浮球停靠的边和位置，保存在 SharedPreferences 里，下次启动还在原处
 */
public class PreferebceManager {
    private final SharedPreferences sp;

    public PreferebceManager(Context context) {
        sp = context.getSharedPreferences("float_view", Context.MODE_PRIVATE);
    }

    public float getFloatX() {
        return sp.getFloat("x", 0);
    }

    public void setFloatX(float x) {
        sp.edit().putFloat("x", x).apply();
    }

    public float getFloatY() {
        return sp.getFloat("y", 0);
    }

    public void setFloatY(float y) {
        sp.edit().putFloat("y", y).apply();
    }

    public boolean isDisplayRight() {
        return sp.getBoolean("right", false);
    }

    public void setDisplayRight(boolean right) {
        sp.edit().putBoolean("right", right).apply();
    }
}
