// Stand-in for the Cocos2d-x engine's activity (the engine is not part of this project): a plain
// Activity with the two members the game's Main uses; the GL thread is the UI thread here.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void secondHide() {
    }

    /**
     * The engine's version queues the runnable on its GL view's render thread; this one posts it
     * to the UI thread instead.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
