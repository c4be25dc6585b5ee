// SKELETON (owner: core) — to be replaced
package zty.sdk.utils;

public class Rsa {

    public static String getMD5(String str) {
        return "";
    }
}
