/*
 * Hosts the account center: it shows the current username and wires buttons for password change,
 * account switch, phone binding, the real-name check and the privacy policy. Password change and
 * phone binding both treat an 11-character pnum as a bound phone; one then allows ChangePsdFrag,
 * the other skips BindFrag. Switching accounts asks for confirmation and, on OK, finishes the
 * activity and reports logout. The back button and back key pop one fragment, or finish the
 * activity when the back stack is empty.
 */
package zty.sdk.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zty.sdk.R;
import zty.sdk.activity.LoginActivity;
import zty.sdk.game.Constants;
import zty.sdk.utils.AuthDialog;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.MetaDataUtil;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;
import zty.sdk.views.AgreementWebviewDialog;

public class UserCenterFrag extends BaseFragment implements LoginActivity.LKeyListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity,"f_user_center"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Here the logo is made INVISIBLE, so it still takes its space in the layout.
        if (sdk.is_logo.equals("1")) {
            findViewById(R.id.logo).setVisibility(View.INVISIBLE);
        }
        ((TextView) findViewById(R.id.zhanghao_text)).setText(sdk.account.getUpdate_username());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goback();
            }
        });
        findViewById(R.id.mima_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showChangePassword();
            }
        });

        findViewById(R.id.zhanghao_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showSwitchAccount();
            }
        });

        findViewById(R.id.shouji_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showBindPhoneNum();

            }
        });
        findViewById(R.id.renzheng_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showRealName();
            }
        });

        findViewById(R.id.yinsi_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The game id from metadata is appended as a query parameter; id 10 gives
                // PRIVACY_URL followed by "?game_id=10".
                String url = Constants.PRIVACY_URL + "?game_id=" + MetaDataUtil.getZtyGameId();
                new AgreementWebviewDialog(activity, "隐私政策", url).show();
            }
        });
    }

    
    private void showRealName() {
        // 实名认证
        if (!sdk.isRealName) {
            sdk.makeToast("该账户已实名认证");
        } else {
            final AuthDialog dialog = new AuthDialog(activity, Helper.getResStyle(activity, "dialog"),
                    false,false,new AuthDialog.OnCloseListener() {
                        // Only a confirm click dismisses the dialog from this listener.
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                dialog.dismiss();
                            }
                        }
                    } );
            dialog.show();
        }
    }

    
    private void showBindPhoneNum() {
        // 绑定手机号
        String pnum = sdk.account.getPnum();
        // Bound means non-empty and exactly 11 characters, so a 10-character number counts as
        // unbound and opens BindFrag.
        if (!TextUtils.isEmpty(pnum) && pnum.length() == 11) {
            sdk.makeToast("当前账号已绑定手机");
        } else {
            BindFrag fragment = new BindFrag();
            // The style is set before startFragment so that BindFrag has it when it starts.
            fragment.style = BindFrag.Style.BIND_AND_GOBACK;
            startFragment(fragment);
        }
    }

    
    private void showSwitchAccount() {
        // 切换账号
        sdk.info.setComeFrom(0);
        sdk.is_MZBsel = false;
        // Index 0 holds the OK callback and index 1 the cancel callback, which does nothing.
        DialogUtil.DialogCallBack[] callBacks = {null,null};
        DialogUtil.DialogCallBack okCallBack= new DialogUtil.DialogCallBack() {

            @Override
            public void callBack() {
                sdk.info.setComeFrom(0);
                // The activity is finished before logout is reported to the SDK's listener.
                activity.finish();
                sdk.notifyLogoutSuccess();
                Util_G.debug("切换账号成功");

            }
        };
        DialogUtil.DialogCallBack cancelCallBack= new DialogUtil.DialogCallBack() {

            @Override
            public void callBack() {

            }
        };
        callBacks[0] = okCallBack;
        callBacks[1] = cancelCallBack;
        String notice_str = getResources().getString(Helper.getResStr(activity, "buoy_change_dialog_notice_str")) ;

        DialogUtil.showNormalDialog(activity,notice_str,
                callBacks,1);
    }

    
    private void showChangePassword() {
        // 修改密码
        if (!StringUtil.isEmpty(sdk.account.getPnum())&&sdk.account.getPnum().length() == 11) {
            startFragment(new ChangePsdFrag());
        } else {
            sdk.makeToast("修改密码需先绑定手机号");
        }
    }

    private DialogUtil.DialogCallBack[] getCallBacks(){
        DialogUtil.DialogCallBack[] callBacks = {null,null};
        DialogUtil.DialogCallBack okCallBack= new DialogUtil.DialogCallBack() {
            @Override
            public void callBack() {
                if (sdk.account != null) {
                    if (sdk.account.getIsauto() == 1
                            && sdk.account.getBstatus().equals("false")
                            || sdk.account.getBstatus().equals("false")
                            && sdk.account.getIsauto() == 0) {
                        sdk.onNstatusChange("noticed");
                        final BindFrag bindFrag = new BindFrag();
                        startFragment(bindFrag);
                    }
                    if (sdk.account.getIsauto() == 1
                            && sdk.account.getBstatus().equals("true")) {
                        GOTORegister();
                    }
                }

            }
        };
        DialogUtil.DialogCallBack cancelCallBack= new DialogUtil.DialogCallBack() {
            @Override
            public void callBack() {
                if (sdk.account != null) {
                    sdk.onNstatusChange("noticed");
                }
            }
        };
        callBacks[0] = okCallBack;
        callBacks[1] = cancelCallBack;
        return callBacks;
    }

    private void GOTORegister() {
        sdk.info.setShowQueck(false);
        sdk.info.setShowShow(0);
        sdk.info.setShowNum(1);
        sdk.isUserRegist = true;
        sdk.info.setUserregist(true);
        final RegistFrag f = new RegistFrag();
        startFragment(f);
    }

    public void goback(){
        // An empty back stack finishes the activity; otherwise one entry is popped. getActivity
        // must be non-null here.
        if(getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0){
            getActivity().finish();
        }else {
            popBackStack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always returns false, for any key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }
}
