// SKELETON (owner: account) — to be replaced
package zty.sdk.activity;

import android.support.v4.app.FragmentActivity;

import zty.sdk.fragment.BaseFragment;

public class PaymentActivity extends FragmentActivity {

    public void startFragment(BaseFragment fragment) {
    }
}
