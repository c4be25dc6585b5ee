/*
 * Helpers for the ball tests. windows reads the views that Robolectric's shadow window manager
 * holds over the game. texts flattens a view tree to its trimmed TextView strings, x reads a
 * window's layout x, and touch and tap send touch events straight to a view.
 */
package zty.sdk.buoy;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import zty.sdk.AppTest;

/** What BuoyTest and H5GameTest share: the windows over the game, taps. */
public abstract class BallTest extends AppTest {
    /** The windows over the game (ball, popup). */
    List<View> windows() {
        // The window service is cast to its Robolectric shadow, which lists every view added to
        // it.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    /**
     * Walks depth-first in child order; a view that is neither a TextView nor a ViewGroup adds
     * nothing, so a tree without text gives an empty list.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static int x(View ball) {
        return ((WindowManager.LayoutParams) ball.getLayoutParams()).x;
    }

    static void touch(View ball, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the coordinates are relative to the
        // view.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void tap(View ball) {
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        // The 200 ms advance lets the handlers posted by the click run before the caller checks
        // anything.
        advance(200);
    }
}
