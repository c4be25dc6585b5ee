// Stand-in for the Tencent VasDolly channel reader (not on any registry here): this APK has no channel block, so no channel.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        return null;
    }
}
