// SKELETON (owner: core) — to be replaced
package zty.sdk.http;

import android.content.Context;

public class HttpRequest<T> {

    public HttpRequest(Context context, ResponseParser<T> parser, HttpCallback<T> callback, boolean showProgress) {
    }

    public void execute(String url, String params) {
    }

    public void cancelTask() {
    }
}
