/*
 * Receives one request outcome: either the parsed result, or a failure code with a message.
 */
package zty.sdk.http;

/**
 * 请求结果回调，在主线程调用
 */
public interface HttpCallback<T> {
    void onSuccess(T response);

    void onFailure(int code, String msg);
}
