/*
 * Outcome of an MZ balance query: an untyped message on success, or a code and a message.
 */
package zty.sdk.listener;

public interface selMZbalanceListener {
    void selMZbalanceSuccess(Object backMsg);

    void selMZbalanceFailure(int error, String msg);
}
