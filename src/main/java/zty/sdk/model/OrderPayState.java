package zty.sdk.model;

/**
 * 能否下单支付
 */
public class OrderPayState {

    private String orderResult;
    private String message;

    public String getOrderResult() {
        return orderResult;
    }

    public String getMessage() {
        return message;
    }
}
