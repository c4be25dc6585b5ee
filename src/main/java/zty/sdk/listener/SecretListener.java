/*
 * Outcome of a secret setting: the parsed SecretInfo, or an int code and a message.
 */
package zty.sdk.listener;

import zty.sdk.model.SecretInfo;

public interface SecretListener {
    void SecretSuccess(SecretInfo secretInfo);

    void SecretFailure(int code, String msg);
}
