package zty.sdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import zty.sdk.fragment.BaseFragment;
import zty.sdk.game.GameSDK;
import zty.sdk.http.HttpCallback;
import zty.sdk.paeser.PaymentParser;
import zty.sdk.utils.Helper;

/**
 * 支付界面（GameSDK.startPay 在服务器允许支付时打开）：商品、金额和支付按钮。
 * 订单交给计费服务器，已支付才上报各广告平台并关闭，未支付只提示。
 */
public class PaymentActivity extends FragmentActivity implements View.OnClickListener {
    private static final String PAY_TYPE = "alipay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Helper.getLayoutId(this, "login_regist"));
        getLayoutInflater().inflate(Helper.getLayoutId(this, "f_pay"),
                findViewById(Helper.getResId(this, "container")));
        ((TextView) findViewById(Helper.getResId(this, "pay_info"))).setText("商品：" + getIntent().getStringExtra("productName")
                + "\n金额：" + getIntent().getIntExtra("amount", 0) + "元");
        findViewById(Helper.getResId(this, "back")).setOnClickListener(this);
        findViewById(Helper.getResId(this, "pay_bt")).setOnClickListener(this);
    }

    public void startFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(Helper.getResId(this, "container"), fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != Helper.getResId(this, "pay_bt")) {
            finish();
            return;
        }
        final GameSDK sdk = GameSDK.getOkInstance();
        sdk.payOrder(PAY_TYPE, new HttpCallback<String>() {
            @Override
            public void onSuccess(String state) {
                if (!state.equals("1")) {
                    sdk.makeToast("支付未完成");
                    return;
                }
                PaymentParser parser = PaymentParser.getInstance();
                parser.sendJRTFlagEnCode(PAY_TYPE, PaymentActivity.this);
                parser.sendGDTFlagEnCode(PAY_TYPE, PaymentActivity.this);
                parser.sendALHCFlagEncode(PAY_TYPE, PaymentActivity.this);
                parser.sendKSFlagEnCode(PaymentActivity.this);
                parser.sendBAIDUFlagEnCode(PaymentActivity.this);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                sdk.makeToast(msg);
            }
        });
    }
}
