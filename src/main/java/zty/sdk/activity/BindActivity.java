/*
 * Hosts an account-binding screen: it takes the GameSDK instance, inflates the "login_regist"
 * layout, and then either places a BindFrag in the "container" view or shows an AuthDialog,
 * depending on the current account's getIsauto() value. The back key is swallowed, so this screen
 * is never closed by pressing back; only the fragment or dialog can move the user on.
 */
package zty.sdk.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import zty.sdk.fragment.BaseFragment;
import zty.sdk.fragment.BindFrag;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.AuthDialog;
import zty.sdk.utils.Helper;

public class BindActivity extends FragmentActivity {

    public BaseFragment mCurrentFragment = null;
    private GameSDK sdk;
    private FragmentManager fManager;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = GameSDK.getOkInstance();
        setContentView(Helper.getLayoutId(this, "login_regist"));
        initData();
    }

    private void initData() {

        fManager = getSupportFragmentManager();
        if (fManager == null) {
            return;
        }
        if (sdk == null) {
            return;
        }
        // Only an account whose getIsauto() is 1 gets the bind fragment, with setComeFrom(4)
        // recorded on sdk.info before it is shown; any other value opens the dialog.
        if (GameSDK.account.getIsauto() == 1) {
            BindFrag bindFrag = new BindFrag();
            sdk.info.setComeFrom(4);
            startFrag(bindFrag);
        } else {
            // The listener dismisses the dialog only when confirm is true, so a non-confirming
            // click leaves it on screen.
            AuthDialog authDialog = new AuthDialog(BindActivity.this, Helper.getResStyle(BindActivity.this, "dialog"), true, false, new AuthDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        dialog.dismiss();
                    }
                }

            });
            authDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void startFrag(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, instead of throwing.
        fManager.beginTransaction().replace(Helper.getResId(this, "container"), fragment).commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

}
