/*
 * Outcome of a sub-card request: a subCardInfo, or an int status with a message.
 */
package zty.sdk.listener;

import zty.sdk.model.subCardInfo;

public interface SubCardListener {
    void SubCardSuccess(subCardInfo info);

    void SubCardFailure(int statu, String msg);
}
