/*
 * Shows a reminder to save the username and password. The reminder appears as a toast once the
 * view is ready and again on each back press, and the back key never leaves the screen. The submit
 * button clears the back stack and opens WelcomeLoginFrag.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import zty.sdk.utils.Helper;

/**
 * 保存账号密码的界面
 */
public class ShowDialogFrag extends BaseFragment {

    private Button bt_save_submit;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "save_usn_about"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bt_save_submit = findViewById(Helper.getResId(activity, "bt_save_submit"));
        dialog();
        bt_save_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WelcomeLoginFrag frag = new WelcomeLoginFrag();
                // The stack is cleared only while attached, but startFragment runs either way.
                if (getActivity() != null) {
                    popAllBackStack();
                }
                startFragment(frag);
            }
        });
    }


    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            dialog();
        }
        return false;
    }

    
    private void dialog() {
        sdk.makeToast(getResources().getString(Helper.getResStr(activity, "save_usn_psd")));
    }

}
