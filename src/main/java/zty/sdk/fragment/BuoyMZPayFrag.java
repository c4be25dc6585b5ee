// SKELETON (owner: buoy) — to be replaced
package zty.sdk.fragment;

public class BuoyMZPayFrag extends BaseFragment {

    public BuoyMZPayFrag() {
    }
}
