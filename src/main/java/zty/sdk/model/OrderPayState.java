/*
 * Reads orderResult and message from the order reply. Missing keys become "" through optString,
 * and both stay as raw text for the caller to compare.
 */
package zty.sdk.model;

import org.json.JSONObject;

/**
 * 能否下单支付
 */
public class OrderPayState {

    private String orderResult;
    private String message;

    public OrderPayState(JSONObject json) {
        orderResult = json.optString("orderResult");
        message = json.optString("message");
    }

    public String getOrderResult() {
        return orderResult;
    }

    public String getMessage() {
        return message;
    }
}
