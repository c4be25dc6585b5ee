/*
 * Reports whether a username change succeeded, as a single boolean.
 */
package zty.sdk.listener;

public interface ChangeUsnListener {
    void changeUsnSucc(boolean success);
}
