/*
 * Called with one untyped parameter; kept separate from ExitListener's onExit.
 */
package zty.sdk.listener;

public interface ExitQuitListener {
    void onExitQuit(Object param);
}
