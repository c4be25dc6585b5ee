/*
 * Holds one canPay flag, which is false until setCanPay runs.
 */
package zty.sdk.model;

/**
 * 支付查询状态
 */
public class QueryState {

    private boolean canPay;

    public void setCanPay(boolean canPay) {
        this.canPay = canPay;
    }
}
