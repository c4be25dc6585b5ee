// Stand-in for the ByteDance Hume channel reader (not on any registry here): this APK has no channel block, so no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return null;
    }
}
