// SKELETON (owner: login) — to be replaced
package zty.sdk.utils;

import android.app.Dialog;
import android.content.Context;

public class CommomDialog extends Dialog {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public CommomDialog(Context context, int themeResId, String url, OnCloseListener listener) {
        super(context, themeResId);
    }

    public CommomDialog(Context context, int themeResId, String question, String answer, OnCloseListener listener) {
        super(context, themeResId);
    }

    public CommomDialog setTitle(String title, int type) {
        return this;
    }
}
