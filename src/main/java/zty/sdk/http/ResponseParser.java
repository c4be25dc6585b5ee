/*
 * Turns the response body text into a result; a null result means failure.
 */
package zty.sdk.http;

/**
 * 把服务器返回的文本解析成结果对象，在工作线程调用
 */
public interface ResponseParser<T> {
    T getResponse(String body);
}
