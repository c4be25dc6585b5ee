/*
 * Lets the user enter an invitation code when the server asks for one. The code is sent together
 * with the account name that the login flow left in sdk.info. On success the screen pops back so
 * the user can sign in again. A failure only shows the server's message and leaves the screen open
 * for another try.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import zty.sdk.http.InvitationCodeHttpCb;
import zty.sdk.listener.InvitationCodeListener;
import zty.sdk.model.InvitationCodeResult;
import zty.sdk.utils.Helper;
import zty.sdk.utils.StringUtil;

/**
 * 服务器要求邀请码时填写；通过后回到账号登录界面重新登录
 */
public class InvitationCodeFrag extends BaseFragment implements View.OnClickListener {
    private EditText code_et;

    public InvitationCodeFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "f_invitation_code"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        code_et = findViewById(Helper.getResId(activity, "inv_code_et"));
        findViewById(Helper.getResId(activity, "inv_submit_bt")).setOnClickListener(this);
        findViewById(Helper.getResId(activity, "inv_back_txt")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back text leaves without checking or sending anything.
        if (v.getId() == Helper.getResId(activity, "inv_back_txt")) {
            popBackStack();
            return;
        }
        String code = code_et.getText().toString().trim();
        // The input is trimmed first, so a field of only spaces counts as empty and nothing is
        // sent.
        if (StringUtil.isEmpty(code)) {
            sdk.makeToast("请输入邀请码");
            return;
        }
        // subInvitationCode reads the account name from sdk.info, so a screen before this one must
        // have stored it there.
        sdk.subInvitationCode(code, new InvitationCodeHttpCb(new InvitationCodeListener() {
            @Override
            public void onSuccess(InvitationCodeResult result) {
                sdk.makeToast("邀请码验证成功，请重新登录");
                popBackStack();
            }

            @Override
            public void onFailure(String code, String msg) {
                sdk.makeToast(msg);
            }
        }));
    }
}
