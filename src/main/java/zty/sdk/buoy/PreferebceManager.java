// SKELETON (owner: buoy) — to be replaced
package zty.sdk.buoy;

import android.content.Context;

public class PreferebceManager {

    public PreferebceManager(Context context) {
    }

    public float getFloatX() {
        return 0;
    }

    public void setFloatX(float x) {
    }

    public float getFloatY() {
        return 0;
    }

    public void setFloatY(float y) {
    }

    public boolean isDisplayRight() {
        return false;
    }

    public void setDisplayRight(boolean right) {
    }
}
