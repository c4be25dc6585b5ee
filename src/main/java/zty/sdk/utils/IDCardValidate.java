// SKELETON (owner: core) — to be replaced
package zty.sdk.utils;

public class IDCardValidate {

    public static String validate_effective(String idCard) {
        return "";
    }
}
