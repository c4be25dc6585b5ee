/*
 * Runs the SMS verification step of phone binding for phnum, which must be set before the view is
 * created. initView fills the screen and at once calls requestCode, which asks sdk.getcode for a
 * code and, on success, keeps the IdentifyCode and starts a 120-second countdown driven by
 * handleMessage. Submit passes the typed code through submitCode to sdk.IdentifyCode. On success,
 * sendOrderNext stops the countdown, writes login or registration details into sdk.info and moves
 * to LoginUitlFrag.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import zty.sdk.R;
import zty.sdk.activity.LoginActivity;
import zty.sdk.listener.IdentifyCodeListener;
import zty.sdk.listener.RequestCodeListener;
import zty.sdk.model.IdentifyCode;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.utils.Helper;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;

/**
 * @Description:马上绑定手机界面的验证码处理
 */
public class VerificationCodeFrag extends BaseFragment   implements LoginActivity.LKeyListener{
    public VerificationCodeFrag() {
    }
    /**
     * These are the two values sendOrderNext writes to sdk.info's type: 0 for a new number, 1 for
     * an already registered one.
     */
    private final int type_regist = 0;
    private final int type_login = 1;
    public String phnum;
    private Button getcode_bt; //获取验证码
    private EditText code_et;

    /**
     * True only from a successful code request until timeout or successful verification; submit
     * refuses to verify without it.
     */
    private boolean doneGetCode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity,"f_verification_code"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    public void initView() {
        final TextView phone_num = findViewById(R.id.phone_num);
        // phnum is read here, so a caller must set it before the fragment's activity is created.
        phone_num.setText("已发送至"+phnum);
        code_et= findViewById(R.id.code_et);
        getcode_bt= findViewById(R.id.getcode_bt);

        getcode_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        // A code is requested each time the view is created, without waiting for a tap.
        requestCode();
        Button submit_bt = findViewById(R.id.submit_bt);
        submit_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submit checks in order: an 11-character phone number, a code already requested,
                // then a non-empty typed code.
                if (StringUtil.isEmpty(phnum) || phnum.length() != 11) {
                    sdk.makeToast(getResources().getString(Helper.getResStr(activity, "bind_pnum_error_str")));

                } else {
                    if (doneGetCode) {
                        String code = code_et.getText().toString().trim();
                        if (StringUtil.isEmpty(code)) {
                            sdk.makeToast(getResources().getString(Helper.getResStr(activity, "bind_promit_03")));
                        } else {
                            submitCode(code);
                        }
                    } else {
                        sdk.makeToast(getResources().getString(Helper.getResStr(activity, "bind_commit_error_str")));
                    }
                }
            }
        });
        //返回
        ImageView back = findViewById(Helper.getResId(activity, "back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goback();
            }
        });
    }

    private void requestCode() { //第一次进入验证码界面需要发送验证码
            Util_G.debug_i("LINILQTEST", "获取验证码");
            // time is reset to 120 before the phone check, even when no request follows.
            time = 120;
            if (StringUtil.isEmpty(phnum)||phnum.length()!=11) {
                sdk.makeToast("请输入正确格式的手机号码");
            } else {
                // The button background is set before the request, whatever the outcome.
                getcode_bt.setBackgroundDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "yuankuang_red")));
                sdk.getcode(phnum, phnum, "bind",new RequestCodeListener() {

                    @Override
                    public void onRequestCodeSuccess(IdentifyCode icode) {
                        // Pending ticks are removed first, so a repeated success restarts the
                        // countdown instead of running two at once.
                        handler.removeMessages(10);
                        handler.sendEmptyMessageDelayed(10, 1000);
                        // The button stays unclickable until the countdown reaches 0 in
                        // handleMessage.
                        getcode_bt.setClickable(false);
                        sdk.makeToast(activity.getResources().getString(Helper.getResStr(activity, "bind_verc_commit_succ_str")));
                        doneGetCode = true;
                        // icode is set together with doneGetCode, which is what lets submit reach
                        // submitCode with a non-null icode.
                        VerificationCodeFrag.this.icode = icode;
                    }


                    @Override
                    public void onRequestCodeFailure(String json, String msg) {
                        // 请求验证码失败后处理
                        sdk.makeToast(msg);
                        // After a failure the button stays clickable and doneGetCode is unchanged.
                        Util_G.debug("---------------" + msg);
                    }
                },activity);
            }
    }

    public void submitCode(String code) {
        // The typed code is written into the stored IdentifyCode from the request step, which is
        // then sent back for checking.
        icode.setCode(code);

        sdk.IdentifyCode(icode, "bind" ,phnum,new IdentifyCodeListener() {
            @Override
            public void onIdentifyCodeSuccess(IdentifyCode icode) {
                // 验证码请求成功后的处理
                sendOrderNext(icode);
            }

            @Override
            public void onIdentifyCodeFailure(String json, String msg) {
                // 验证码请求失败后的处理
                sdk.makeToast(msg);
            }
        },activity);
    }

    private int time;
    public IdentifyCode icode;

    public void sendOrderNext(IdentifyCode icode) {
        // Clearing time and removing message 10 stops the countdown, so no tick runs after the
        // screen moves on.
        doneGetCode = false;
        time = 0;
        enableGetCodeBt();
        // A registered number logs in with the password the server returned; a new one registers
        // with a value from sdk.getNo(8). In both cases the phone number becomes the username and
        // phone name.
        if (icode.isRegistered()) {
            sdk.info.setType(type_login);
            sdk.info.setPsdStr(icode.getPassword());
        } else {
            sdk.info.setType(type_regist);
            sdk.info.setPsdStr(sdk.getNo(8));
        }
        sdk.info.setUsnStr(phnum);
        sdk.info.setPhoneName(phnum);
        handler.removeMessages(10);
        startFragment(new LoginUitlFrag());

    }

    public void goback(){

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int backStackEntryCount = activity.getSupportFragmentManager()
                .getBackStackEntryCount();
        // The activity finishes when this is the only back stack entry; with no activity nothing
        // happens.
        if (backStackEntryCount == 1) {
            getActivity().finish();
        } else {
            popBackStack();

        }
    }

    private void save(NativeAccountInfor account) {
        ShowDialogFrag frag = new ShowDialogFrag();
        startFragment(frag);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Ticks that arrive after the fragment is detached are ignored before any resources are
        // read.
        if (!isAdded()) {
            return false;
        }

        if (msg.what == 10) {
            Util_G.debug_i("LINILQTEST", "倒计时"+time);
            // Each tick lowers time and schedules the next after 1000 ms; from 120 the first tick
            // shows 119, and after 120 ticks the next one restores the button.
            if (time > 0) {
                time--;
                getcode_bt.setTextSize(12);
                getcode_bt.setText(String.format(getResources().getString(Helper.getResStr(activity, "bind_getcode_bt_str2")), time));
                handler.sendEmptyMessageDelayed(10, 1000);
            } else {
                sdk.makeToast(getResources().getString(Helper.getResStr(activity, "bind_getcode_bt_str3")));
                getcode_bt.setClickable(true);
                doneGetCode = false;
                enableGetCodeBt();
            }
        }
        return false;
    }


    /**
     * Resets only the background and the default label; clickability and doneGetCode are left to
     * the callers.
     */
    public void enableGetCodeBt(){
        getcode_bt.setBackgroundDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "yuankuang_red")));
        getcode_bt.setText(activity.getResources().getString(Helper.getResStr(activity, "bind_getcode_bt_str")));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always returns false, for any key; on back it navigates first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }
}
