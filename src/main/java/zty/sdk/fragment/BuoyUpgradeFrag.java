package zty.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import zty.sdk.http.HttpCallback;
import zty.sdk.model.UserInfo;
import zty.sdk.utils.Helper;

/**
 * 账号升级：自动生成的账号换成自己起的账号名和密码
 */
public class BuoyUpgradeFrag extends BaseFragment implements View.OnClickListener {
    private EditText et_usn, et_psd;

    public BuoyUpgradeFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "buoy_upgrade"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        et_usn = findViewById(Helper.getResId(activity, "et_usn"));
        et_psd = findViewById(Helper.getResId(activity, "et_psd"));
        findViewById(Helper.getResId(activity, "back")).setOnClickListener(this);
        findViewById(Helper.getResId(activity, "txt_agreement")).setOnClickListener(this);
        findViewById(Helper.getResId(activity, "bt_upgrade")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Helper.getResId(activity, "txt_agreement")) {
            startFragment(new BuoyAgreementFrag());
        } else if (id == Helper.getResId(activity, "bt_upgrade")) {
            sdk.upgradeAccount(et_usn.getText().toString().trim(), et_psd.getText().toString().trim(), new HttpCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    sdk.makeToast("升级成功");
                    startFragment(new BuoyFrag());
                }

                @Override
                public void onFailure(int code, String msg) {
                    sdk.makeToast(msg);
                }
            });
        } else {
            startFragment(new BuoyFrag());
        }
    }
}
