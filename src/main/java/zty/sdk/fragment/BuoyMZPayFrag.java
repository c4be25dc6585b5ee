package zty.sdk.fragment;

/**
 * 拇指币充值
 */
public class BuoyMZPayFrag extends BuoyWebFrag {

    public BuoyMZPayFrag() {
        super("pay/mzPay.html");
    }
}
