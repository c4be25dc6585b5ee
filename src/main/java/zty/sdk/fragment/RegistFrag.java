/*
 * Registration form built on the login form. Normally submit starts LoginUitlFrag with type 0.
 * When handleMessage has set comeFrom to 4, the form instead upgrades the current account through
 * GameSDK.upgradeAccount and moves on to real-name verification. In that case it also clears the
 * prefilled fields, sends message 5 to the agreement and returns to BindFrag.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;

import zty.sdk.http.HttpCallback;
import zty.sdk.model.UserInfo;

/**
 * 注册账号；comeFrom 4（BindActivity 账号升级）时把当前自动生成的账号升级成这个账号名，再去实名认证
 */
public class RegistFrag extends LoginFrag {
    /**
     * Set only by handleMessage; 0 until a message below 100 arrives.
     */
    private int comeFrom;

    public RegistFrag() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (comeFrom == 4) {// 升级要起新的账号名，不带上当前账号
            usn_et.setText("");
            psd_et.setText("");
        }
    }

    @Override
    protected String layout() {
        return "f_regist";
    }

    @Override
    protected void submit(String usn, String psd) {
        if (comeFrom != 4) {
            start(0, usn, psd);
            return;
        }
        sdk.upgradeAccount(usn, psd, new HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                startFragment(new RealNameFrag());
            }

            @Override
            public void onFailure(int code, String msg) {
                sdk.makeToast(msg);
            }
        });
    }

    // 用户协议
    @Override
    protected void link() {
        AgreementFrag frag = new AgreementFrag();
        // Example: comeFrom 4 sends 5; any other value, including 0, sends 2.
        frag.handler.sendEmptyMessage(comeFrom == 4 ? 5 : 2);
        startFragment(frag);
    }

    @Override
    protected void goback() {
        if (comeFrom == 4) {
            // sdk.info is marked with 4 before BindFrag opens, so the new BindFrag sees where the
            // user came from.
            sdk.info.setComeFrom(4);
            startFragment(new BindFrag());
        } else {
            super.goback();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only values below 100 change comeFrom; every message is still passed on to the base
        // handler.
        if (msg.what < 100) {
            comeFrom = msg.what;
        }
        return super.handleMessage(msg);
    }
}
