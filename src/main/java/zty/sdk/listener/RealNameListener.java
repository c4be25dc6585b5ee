/*
 * Outcome of a real-name check: a CardInfo, or an error code and a message.
 */
package zty.sdk.listener;

import zty.sdk.http.CardInfo;

public interface RealNameListener {
    void RealNameSuccess(CardInfo cardInfo);

    void RealNameFailure(int errCode, String msg);
}
