/*
 * Logging shortcuts, plus an image download that blocks the calling thread.
 */
package zty.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Util_G {

    public static void debug(Object msg) {
        // String.valueOf lets msg be null, in which case "null" is logged under the fixed tag.
        Log.d("zty", String.valueOf(msg));
    }

    public static void debug_i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * 下载图片，会阻塞，只能在工作线程调用；失败返回 null
     */
    public static Bitmap getImageBitmap(String url) {
        try {
            // On Android's main thread this network access throws NetworkOnMainThreadException, a
            // RuntimeException that the IOException catch does not handle.
            InputStream in = new URL(url).openStream();
            // decodeStream returns null for data it cannot decode, so a null result can also mean
            // a bad image, not only a failed connection.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
