/*
 * Keeps the mz_balance value as text, or "" when the reply lacks it.
 */
package zty.sdk.model;

import org.json.JSONObject;

/**
 * MZ币余额
 */
public class MZbalance {

    private String mz_balance;

    public MZbalance(JSONObject json) {
        mz_balance = json.optString("mz_balance");
    }

    public String getMz_balance() {
        return mz_balance;
    }
}
