// SKELETON (owner: buoy) — to be replaced
package zty.sdk.fragment;

public class PackectFrag extends BaseFragment {

    public PackectFrag() {
    }
}
