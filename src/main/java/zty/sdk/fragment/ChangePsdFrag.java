/*
 * Changes the password through BindFrag's phone-code flow. The phone field is filled with the
 * account's bound number. Once BindFrag has produced a checked icode, submit checks that the two
 * new-password fields match and are long enough, then sends the code and the new password. On
 * success the saved account takes the new password and the screen goes back.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.widget.EditText;

import zty.sdk.game.GameSDK;
import zty.sdk.http.HttpCallback;
import zty.sdk.model.UserInfo;
import zty.sdk.utils.Helper;

/**
 * 修改密码：验证码发到账号绑定的手机，新密码输两遍；验证码部分同 BindFrag
 */
public class ChangePsdFrag extends BindFrag {
    private EditText psd_et, psd2_et;

    public ChangePsdFrag() {
        // Matches the type that GameSDK.changePsd sends with the code, so the code is requested
        // and used for the same purpose.
        type = "changepsd";
    }

    @Override
    protected String layout() {
        return "f_change_psd";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Filled only after super.onActivityCreated, where the inherited phone field is set up.
        phone_et.setText(GameSDK.account.getPnum());
        psd_et = findViewById(Helper.getResId(activity, "psd_et"));
        psd2_et = findViewById(Helper.getResId(activity, "psd2_et"));
    }

    @Override
    protected void submit() {
        String psd = psd_et.getText().toString().trim();
        // Both entries are trimmed before the check, so "abc123 " and "abc123" count as the same
        // six-character password; five characters are rejected.
        if (psd.length() < 6 || !psd.equals(psd2_et.getText().toString().trim())) {
            sdk.makeToast("请两次输入相同的新密码（至少6位）");
            return;
        }
        // icode is the inherited verification result; changePsd updates and saves the local
        // account before onSuccess runs.
        sdk.changePsd(icode, psd, new HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                sdk.makeToast("密码修改成功");
                goback();
            }

            @Override
            public void onFailure(int code, String msg) {
                sdk.makeToast(msg);
            }
        });
    }
}
