// SKELETON (owner: buoy) — to be replaced
package zty.sdk.fragment;

public class BuoyPayRecordFrag extends BaseFragment {

    public BuoyPayRecordFrag() {
    }
}
