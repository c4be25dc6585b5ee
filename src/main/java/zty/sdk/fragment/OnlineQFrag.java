// SKELETON (owner: buoy) — to be replaced
package zty.sdk.fragment;

public class OnlineQFrag extends BaseFragment {

    public OnlineQFrag() {
    }
}
