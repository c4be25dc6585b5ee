/*
 * Online question page: the shared web screen with the question path. A file request from the page
 * opens the album screen instead of the system chooser.
 */
package zty.sdk.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import zty.sdk.image.ImageFile;

/**
 * 在线提问
 */
public class OnlineQFrag extends BuoyWebFrag {

    public OnlineQFrag() {
        super("question/onlineQ.html");
    }

    // 网页要选文件时打开相册；相册不回传文件，先给网页空结果，网页才能再次选择
    @Override
    boolean showFileChooser(ValueCallback<Uri[]> callback) {
        callback.onReceiveValue(null);
        activity.startActivity(new Intent(activity, ImageFile.class));
        return true;
    }
}
