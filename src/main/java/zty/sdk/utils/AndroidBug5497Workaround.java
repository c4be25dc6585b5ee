// SKELETON (owner: core) — to be replaced
package zty.sdk.utils;

import android.app.Activity;

public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
    }
}
