package zty.sdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import java.util.ArrayList;

import zty.sdk.fragment.BaseFragment;
import zty.sdk.utils.Helper;

/**
 * 通用容器（用户中心、H5 小游戏）：打开前用 addStartFragment 放入要显示的界面
 */
public class UniversalActivity extends FragmentActivity {
    private static final ArrayList<BaseFragment> startFragments = new ArrayList<>();

    public static void addStartFragment(BaseFragment fragment) {
        startFragments.add(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Helper.getLayoutId(this, "login_regist"));
        if (!startFragments.isEmpty()) {
            startFrag(startFragments.remove(0));
        }
    }

    /**
     * 第一个界面不进返回栈（它返回即关闭页面），之后打开的界面返回时回到它
     */
    public void startFrag(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(Helper.getResId(this, "container"), fragment);
        if (current() != null) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    private Fragment current() {
        return getSupportFragmentManager().findFragmentById(Helper.getResId(this, "container"));
    }

    // 返回键交给当前界面处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && current() instanceof LoginActivity.LKeyListener) {
            ((LoginActivity.LKeyListener) current()).onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
