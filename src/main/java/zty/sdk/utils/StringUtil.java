/*
 * Tests for blank text, where null, empty and whitespace-only strings all count as empty.
 */
package zty.sdk.utils;

public class StringUtil {

    /**
     * null 或只有空白
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
