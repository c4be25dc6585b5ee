/*
 * Shows the help screen. It inflates the layout named by layout(), writes the customer-service
 * contact from the SDK settings, and sends the two buttons to next() and goback(). Subclasses
 * replace the layout and both navigation targets but keep the same view ids.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zty.sdk.utils.Helper;

/**
 * 帮助（界面上的“?”）：常见问题和客服联系方式，可进入联系客服
 */
public class HelpFrag extends BaseFragment implements View.OnClickListener {

    public HelpFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, layout()), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView kefu = findViewById(Helper.getResId(activity, "kefu_txt"));
        // kefu_qq stays empty until the sdk/init answer fills it, so the line can show only the
        // label.
        kefu.setText("客服QQ：" + sdk.kefu_qq);
        findViewById(Helper.getResId(activity, "help_next_bt")).setOnClickListener(this);
        findViewById(Helper.getResId(activity, "help_back_txt")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click other than the next button, including the back text, goes back.
        if (v.getId() == Helper.getResId(activity, "help_next_bt")) {
            next();
        } else {
            goback();
        }
    }

    protected String layout() {
        return "f_help";
    }

    protected void next() {
        startFragment(new ContactusFrag());
    }

    protected void goback() {
        // Pops the fragment stack, which returns to whichever screen opened help.
        popBackStack();
    }
}
