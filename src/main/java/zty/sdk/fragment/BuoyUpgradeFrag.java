// SKELETON (owner: buoy) — to be replaced
package zty.sdk.fragment;

public class BuoyUpgradeFrag extends BaseFragment {

    public BuoyUpgradeFrag() {
    }
}
