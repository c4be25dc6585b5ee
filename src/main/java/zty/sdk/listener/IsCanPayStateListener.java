/*
 * Outcome of a pay-state query: a QueryState, or an int code with a message.
 */
package zty.sdk.listener;

import zty.sdk.model.QueryState;

public interface IsCanPayStateListener {
    void QuerySucc(QueryState state);

    void QueryError(int code, String msg);
}
