package zty.sdk.model;

/**
 * MZ币余额
 */
public class MZbalance {

    private String mz_balance;

    public String getMz_balance() {
        return mz_balance;
    }
}
