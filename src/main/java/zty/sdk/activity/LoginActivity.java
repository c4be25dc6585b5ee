// SKELETON (owner: login) — to be replaced
package zty.sdk.activity;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import zty.sdk.fragment.BaseFragment;

public class LoginActivity extends FragmentActivity {

    public interface LKeyListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    public void startFrag(BaseFragment fragment) {
    }
}
