// SKELETON (owner: account) — to be replaced
package zty.sdk.activity;

import android.support.v4.app.FragmentActivity;

import zty.sdk.fragment.BaseFragment;

public class UniversalActivity extends FragmentActivity {

    public static void addStartFragment(BaseFragment fragment) {
    }

    public void startFrag(BaseFragment fragment) {
    }
}
