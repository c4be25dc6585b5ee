// SKELETON (owner: buoy) — to be replaced
package zty.sdk.image;

public class Res {

    public static int getLayoutID(String name) {
        return 0;
    }

    public static int getWidgetID(String name) {
        return 0;
    }

    public static String getString(String name) {
        return "";
    }
}
