/*
 * Passes an invitation-code check result on to an InvitationCodeListener as success or failure.
 */
package zty.sdk.http;

import zty.sdk.listener.InvitationCodeListener;
import zty.sdk.model.InvitationCodeResult;

public class InvitationCodeHttpCb implements HttpCallback<InvitationCodeResult> {

    private InvitationCodeListener listener;

    public InvitationCodeHttpCb(InvitationCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(InvitationCodeResult result) {
        // Success only when result is exactly the string "true"; any other value goes to onFailure
        // with that string as the code.
        if (result.getResult().equals("true")) {
            listener.onSuccess(result);
        }else {
            listener.onFailure(result.getResult(),result.getMsg());
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // The int code becomes a string to fit the listener's failure signature, so 500 is passed
        // as "500".
        listener.onFailure(code+"",msg);
    }
}
