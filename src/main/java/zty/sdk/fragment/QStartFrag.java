/*
 * First screen of the login activity. Quick play registers a generated account through
 * LoginUitlFrag. Account login and registration open their forms. Phone login checks the number's
 * length and passes it to the code screen. The agreement opens with message 1. As the bottom
 * screen, it closes the activity on the back key and tells the game the login was cancelled.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.Helper;

/**
 * 快速开始界面（也是新手界面）：快速游戏、账号登录、手机号登录、注册、用户协议
 */
public class QStartFrag extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener {
    private EditText phone_et;

    public QStartFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "f_qstart"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        phone_et = findViewById(Helper.getResId(activity, "qs_phone_et"));
        for (String id : new String[]{"qs_quick_bt", "qs_login_bt", "qs_phone_bt", "qs_regist_bt", "qs_agreement"}) {
            findViewById(Helper.getResId(activity, id)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Helper.getResId(activity, "qs_quick_bt")) {
            // 没有账号名：LoginUitlFrag 生成一个并注册
            sdk.info.setType(0);
            // Null name and password clear anything an earlier attempt left in sdk.info.
            sdk.info.setUsnStr(null);
            sdk.info.setPsdStr(null);
            startFragment(new LoginUitlFrag());
        } else if (id == Helper.getResId(activity, "qs_login_bt")) {
            startFragment(new LoginFrag());
        } else if (id == Helper.getResId(activity, "qs_phone_bt")) {
            String phone = phone_et.getText().toString().trim();
            // Only the length is checked: any 11 characters pass, while 10 or 12 show the format
            // error.
            if (phone.length() != 11) {
                sdk.makeToast(getResources().getString(Helper.getResStr(activity, "bind_pnum_error_str")));
                return;
            }
            VerificationCodeFrag frag = new VerificationCodeFrag();
            // The number is set on the new fragment's field before the fragment starts.
            frag.phnum = phone;
            startFragment(frag);
        } else if (id == Helper.getResId(activity, "qs_regist_bt")) {
            startFragment(new RegistFrag());
        } else {
            AgreementFrag frag = new AgreementFrag();
            frag.handler.sendEmptyMessage(1);
            startFragment(frag);
        }
    }

    // 最底层的界面：返回即关闭登录界面，告诉游戏登录取消
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The activity is finished first, then the game's listener hears of the cancel.
        getActivity().finish();
        sdk.notifyLoginCancelled();
        return true;
    }
}
