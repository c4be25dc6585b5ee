/*
 * Generic callback taking one untyped result, which the receiver must cast.
 */
package zty.sdk.listener;

public interface CallbackListener {
    void callback(Object result);
}
