/*
 * Called on exit with one untyped parameter for the receiver to interpret.
 */
package zty.sdk.listener;

public interface ExitListener {
    void onExit(Object para);
}
