/*
 * Sets an ImageView to a level icon found by drawable name; the two public methods only choose the
 * name prefix, and showVip does the lookup.
 */
package zty.sdk.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 会员等级图标："0"（或 "null"）到 "12" 对应 zsvip_N（正式账号）/ fzsvip_N（游客账号），其他值不改图片
 */
public class ShowVipUtil {

    public static void zsvip_level(String level, Context context, ImageView imageView) {
        showVip("zsvip_", level, context, imageView);
    }

    public static void fzsvip_levle(String level, Context context, ImageView imageView) {
        showVip("fzsvip_", level, context, imageView);
    }

    private static void showVip(String prefix, String level, Context context, ImageView imageView) {
        // The text "null" is treated as level 0.
        if (level.equals("null")) {
            level = "0";
        }
        // The regex accepts 0 to 12 with no leading zero: "7" and "12" match, while "07" and "13"
        // do not and leave the current image unchanged.
        if (level.matches("\\d|1[0-2]")) {
            imageView.setImageDrawable(context.getResources().getDrawable(Helper.getResDraw(context, prefix + level)));
        }
    }
}
