/*
 * Gift list page: the shared web screen with the gift path and default behavior.
 */
package zty.sdk.fragment;

/**
 * 礼包
 */
public class PackectFrag extends BuoyWebFrag {

    public PackectFrag() {
        super("gift/giftList.html");
    }
}
