/*
 * Account login screen and base of the registration form. The fields are filled from sdk.info, so
 * a failed attempt returns here with the same input. Submit writes the type, name and password
 * back into sdk.info and starts LoginUitlFrag, which makes the request. Subclasses change the
 * layout, the submit step, the link target and the back target.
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
import zty.sdk.utils.StringUtil;

/**
 * 账号登录：账号、密码（登录失败回到这里时带着刚才填的），忘记密码
 */
public class LoginFrag extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener {
    /**
     * Protected so subclasses can clear or read them once onActivityCreated has run.
     */
    protected EditText usn_et, psd_et;

    public LoginFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, layout()), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        usn_et = findViewById(Helper.getResId(activity, "usn_et"));
        psd_et = findViewById(Helper.getResId(activity, "psd_et"));
        usn_et.setText(sdk.info.getUsnStr());
        psd_et.setText(sdk.info.getPsdStr());
        // All three share onClick; any click that is neither back nor link counts as submit.
        for (String id : new String[]{"submit_btn", "link_txt", "back_txt"}) {
            findViewById(Helper.getResId(activity, id)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Helper.getResId(activity, "back_txt")) {
            goback();
        } else if (id == Helper.getResId(activity, "link_txt")) {
            link();
        } else {
            String usn = usn_et.getText().toString().trim();
            String psd = psd_et.getText().toString().trim();
            // The trimmed values are both checked and sent, so leading or trailing spaces never
            // reach sdk.info.
            if (StringUtil.isEmpty(usn) || StringUtil.isEmpty(psd)) {
                sdk.makeToast("账号和密码不能为空");
            } else {
                submit(usn, psd);
            }
        }
    }

    protected String layout() {
        return "f_login";
    }

    protected void submit(String usn, String psd) {
        start(1, usn, psd);
    }

    // LoginUitlFrag 按 type 登录（1）或注册（0）这个账号
    void start(int type, String usn, String psd) {
        // All three values go into the shared sdk.info before the fragment starts; LoginUitlFrag
        // receives nothing directly.
        sdk.info.setType(type);
        sdk.info.setUsnStr(usn);
        sdk.info.setPsdStr(psd);
        startFragment(new LoginUitlFrag());
    }

    // 忘记密码
    protected void link() {
        startFragment(new FindPsdWebFrag());
    }

    /**
     * Always opens a new quick-start screen instead of popping the stack.
     */
    protected void goback() {
        startFragment(new QStartFrag());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        goback();
        return true;
    }
}
