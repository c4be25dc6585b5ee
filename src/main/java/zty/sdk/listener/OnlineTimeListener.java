/*
 * Outcome of an online-time report: the parsed OnlineTime, or an error code and a message.
 */
package zty.sdk.listener;

import zty.sdk.model.OnlineTime;

public interface OnlineTimeListener {
    void OnlineTimeSuccess(OnlineTime onlineTime);

    void OnlineTimeFailure(int errCode, String msg);
}
