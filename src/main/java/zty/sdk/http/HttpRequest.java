/*
 * execute optionally shows a progress dialog, then a new thread opens the connection, writes the
 * body, checks for HTTP 200 and feeds the whole UTF-8 body to the ResponseParser. Every outcome,
 * success or failure, goes through deliver. On the main thread, deliver closes the dialog before
 * deciding which callback, if any, to call. cancelTask only sets a flag that is checked there, so
 * a cancelled request still runs to completion on the network.
 */
package zty.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import zty.sdk.utils.DialogUtil;

/**
 * 一次 HTTP 请求：在工作线程里发送（params 非空时 POST 表单，否则 GET）并解析，
 * 结果或失败回到主线程；取消之后什么都不回调。
 */
public class HttpRequest<T> {

    private final Context context;
    private final ResponseParser<T> parser;
    private final HttpCallback<T> callback;
    private final boolean showProgress;
    /**
     * Bound to the main looper so that deliver's runnable, the dialog close and all callbacks run
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it may be set from another thread and is read inside the posted runnable.
     */
    private volatile boolean cancelled;

    public HttpRequest(Context context, ResponseParser<T> parser, HttpCallback<T> callback, boolean showProgress) {
        this.context = context;
        this.parser = parser;
        this.callback = callback;
        this.showProgress = showProgress;
    }

    public void execute(final String url, final String params) {
        if (showProgress) {
            DialogUtil.showProgressDialog(context, "", 0, null);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Each timeout is 10000 ms, so a silent server ends in an IOException after
                    // roughly 10 seconds of connecting or of waiting for data.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // params must not be null. Setting doOutput is what switches HttpURLConnection
                    // to POST, and an empty string skips it.
                    if (params.length() > 0) {
                        conn.setDoOutput(true);
                        OutputStream out = conn.getOutputStream();
                        out.write(params.getBytes("UTF-8"));
                        out.close();
                    }
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        deliver(null, conn.getResponseCode(), conn.getResponseMessage());
                        return;
                    }
                    T result = parser.getResponse(read(conn.getInputStream()));
                    // This message is used only when the parser returns null, which deliver turns
                    // into onFailure(-1, message).
                    deliver(result, -1, "服务器返回的数据有误");
                } catch (IOException e) {
                    deliver(null, -1, "网络异常：" + e.getMessage());
                }
            }
        }).start();
    }

    public void cancelTask() {
        cancelled = true;
    }

    /**
     * result 为 null 时回调失败
     */
    private void deliver(final T result, final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (showProgress) {
                    DialogUtil.closeProgressDialog();
                }
                // 没有回调的请求（只上报）也走到这里
                if (cancelled || callback == null) {
                    return;
                }
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
