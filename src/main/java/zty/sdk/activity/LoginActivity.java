package zty.sdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import zty.sdk.fragment.BaseFragment;
import zty.sdk.fragment.LoginUitlFrag;
import zty.sdk.fragment.QStartFrag;
import zty.sdk.utils.Helper;

/**
 * 登录界面的容器：GameSDK 放入 "start"（1 = 用已存账号自动登录，0 = 快速开始界面）
 */
public class LoginActivity extends FragmentActivity {

    public interface LKeyListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Helper.getLayoutId(this, "login_regist"));
        if (getIntent().getIntExtra("start", 0) == 1) {
            startFrag(new LoginUitlFrag());
        } else {
            startFrag(new QStartFrag());
        }
    }

    // 替换当前界面并记入返回栈（各界面靠退栈返回、靠栈深判断是否关闭）
    public void startFrag(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(Helper.getResId(this, "container"), fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    // 返回键先交给当前界面，由它决定退栈、跳转或屏蔽
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment current = getSupportFragmentManager().findFragmentById(Helper.getResId(this, "container"));
        if (keyCode == KeyEvent.KEYCODE_BACK && current instanceof LKeyListener) {
            ((LKeyListener) current).onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
