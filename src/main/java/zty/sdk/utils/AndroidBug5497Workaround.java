/*
 * Attaches a global-layout listener to the activity's content view that resizes the view whenever
 * the bottom of the window's visible frame changes, so that a fullscreen screen's content ends
 * above the soft keyboard. The listener remembers the last bottom it saw, so later layout passes
 * with the same value do nothing.
 */
package zty.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 全屏界面里 adjustResize 不起作用：软键盘弹出时把内容区的高度缩到键盘上沿，收起时恢复
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first pass with a nonzero visible bottom always sets a height.
            private int usableHeightPrevious;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                int usableHeight = r.bottom;
                // Setting the height causes another layout pass; comparing with the previous
                // bottom stops that pass from resizing again.
                if (usableHeight != usableHeightPrevious) {
                    // Example: the root is 2000 px and the visible bottom is 1200, so the 800 px
                    // gap is more than 500 and the content becomes 1200 high; a bottom of 1900
                    // leaves a 100 px gap and restores 2000.
                    int fullHeight = content.getRootView().getHeight();
                    // 可见区域比整屏少四分之一以上才当作键盘弹出
                    content.getLayoutParams().height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : fullHeight;
                    content.requestLayout();
                    usableHeightPrevious = usableHeight;
                }
            }
        });
    }
}
