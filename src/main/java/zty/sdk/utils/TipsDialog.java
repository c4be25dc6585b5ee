// SKELETON (owner: login) — to be replaced
package zty.sdk.utils;

import android.app.Dialog;
import android.content.Context;

public class TipsDialog extends Dialog {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public TipsDialog(Context context, String content, int themeResId, boolean flag, OnCloseListener listener) {
        super(context, themeResId);
    }
}
