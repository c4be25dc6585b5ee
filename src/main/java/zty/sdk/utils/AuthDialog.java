// SKELETON (owner: account) — to be replaced
package zty.sdk.utils;

import android.app.Dialog;
import android.content.Context;

public class AuthDialog extends Dialog {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public AuthDialog(Context context, int themeResId, boolean force, boolean cancelable, OnCloseListener listener) {
        super(context, themeResId);
    }
}
