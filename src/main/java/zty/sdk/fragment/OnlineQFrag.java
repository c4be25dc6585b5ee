package zty.sdk.fragment;

/**
 * 在线提问
 */
public class OnlineQFrag extends BuoyWebFrag {

    public OnlineQFrag() {
        super("question/onlineQ.html");
    }
}
