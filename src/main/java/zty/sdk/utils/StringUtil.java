// SKELETON (owner: core) — to be replaced
package zty.sdk.utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return false;
    }
}
