package zty.sdk.fragment;

/**
 * 充值记录
 */
public class BuoyPayRecordFrag extends BuoyWebFrag {

    public BuoyPayRecordFrag() {
        super("pay/payRecord.html");
    }
}
