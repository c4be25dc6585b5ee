/*
 * A MzTipsDialog with a fixed notice title that passes the given content and close listener on to
 * its parent.
 */
package zty.sdk.utils;

import android.content.Context;

/**
 * 温馨提示框：MzTipsDialog 的标题、正文（服务器的提示文字）和确定按钮，确定时由 OnCloseListener 关闭
 */
public class TipsDialog extends MzTipsDialog {

    // themeResId 与 MzTipsDialog 所用的 R.style.dialog 相同；flag 只是调用方的场景标记，显示上不区分
    public TipsDialog(Context context, String content, int themeResId, boolean flag, OnCloseListener listener) {
        super(context, "温馨提示", content, listener);
    }
}
