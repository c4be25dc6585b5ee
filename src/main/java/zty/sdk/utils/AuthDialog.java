/*
 * Shows a real-name form whose submit button checks the name and ID number locally, then sends
 * them through GameSDK.subCard. When the server reports success or pending review, the dialog
 * tells its OnCloseListener with confirm true; it does not dismiss itself then, so the listener
 * must close it. The close button only dismisses and never calls the listener. force hides that
 * button, and cancelable separately decides whether back or an outside tap can dismiss.
 */
package zty.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.SubCardListener;
import zty.sdk.model.subCardInfo;

/**
 * 实名认证对话框：姓名（汉字，规则同 RealNameFrag）、身份证号，提交成功后回调 onClick(this, true)。
 * force 时没有关闭按钮。
 */
public class AuthDialog extends Dialog implements View.OnClickListener {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    // RealNameFrag 认可的“汉字”（含中文标点、全角字符、间隔号）
    private static final List<Character.UnicodeBlock> CHINESE = Arrays.asList(
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS, Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A, Character.UnicodeBlock.GENERAL_PUNCTUATION,
            Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION, Character.UnicodeBlock.LATIN_1_SUPPLEMENT,
            Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);

    /**
     * Called only after an accepted submission, never on close.
     */
    private final OnCloseListener listener;
    private final EditText et_name, et_card;

    public AuthDialog(Context context, int themeResId, boolean force, boolean cancelable, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
        setContentView(Helper.getLayoutId(context, "dialog_auth"));
        setCancelable(cancelable);
        et_name = findViewById(Helper.getResId(context, "et_Name"));
        et_card = findViewById(Helper.getResId(context, "et_Card"));
        View close = findViewById(Helper.getResId(context, "close"));
        close.setVisibility(force ? View.GONE : View.VISIBLE);
        close.setOnClickListener(this);
        findViewById(Helper.getResId(context, "submit_bt")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler, so the view id tells them apart; the id is looked up by
        // name on every click.
        if (v.getId() == Helper.getResId(getContext(), "close")) {
            dismiss();
            return;
        }
        final GameSDK sdk = GameSDK.getOkInstance();
        String name = et_name.getText().toString().trim();
        String card = et_card.getText().toString().trim();
        // 依次检查，出错时 check 为提示语；身份证号有效时 validate_effective 返回号码本身
        String check = name.length() == 0 ? "姓名不能为空！" : !isChinese(name) ? "请输入合法汉字！"
                : card.length() == 0 ? "身份证号不能为空！" : IDCardValidate.validate_effective(card);
        // Success is detected by equality with the card itself, and any other string from the
        // chain is a message to toast. Example: an empty name yields the empty-name message, which
        // differs from the card, so it is shown and nothing is sent.
        if (!check.equals(card)) {
            sdk.makeToast(check);
            return;
        }
        // GameSDK.account is dereferenced here, so an account must already be set before the user
        // can submit.
        sdk.subCard(name, card, GameSDK.account.getUsn(), sdk.gameId, false, new SubCardListener() {
            @Override
            public void SubCardSuccess(subCardInfo info) {
                sdk.makeToast(info.getAuthenResultMsg());
                // "1" 认证成功，"0" 审核中
                if (info.getAuthenResult().equals("1") || info.getAuthenResult().equals("0")) {
                    // Both accepted results clear sdk.isRealName before the listener runs, so the
                    // listener already sees the flag as false.
                    sdk.isRealName = false;
                    listener.onClick(AuthDialog.this, true);
                }
            }

            @Override
            public void SubCardFailure(int code, String msg) {
                // A failure only toasts the message; the form stays open so the user can correct
                // it and submit again.
                sdk.makeToast(msg);
            }
        }, getOwnerActivity());
    }

    /**
     * Every char must fall into one of the CHINESE blocks, so one Latin letter, digit or inner
     * space fails; an empty string would pass, but the caller checks for empty input first.
     */
    private static boolean isChinese(String name) {
        for (char c : name.toCharArray()) {
            if (!CHINESE.contains(Character.UnicodeBlock.of(c))) {
                return false;
            }
        }
        return true;
    }
}
