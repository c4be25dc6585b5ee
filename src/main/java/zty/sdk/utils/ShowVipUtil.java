// SKELETON (owner: core) — to be replaced
package zty.sdk.utils;

import android.content.Context;
import android.widget.ImageView;

public class ShowVipUtil {

    public static void zsvip_level(String level, Context context, ImageView imageView) {
    }

    public static void fzsvip_levle(String level, Context context, ImageView imageView) {
    }
}
