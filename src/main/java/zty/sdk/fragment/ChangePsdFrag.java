// SKELETON (owner: account) — to be replaced
package zty.sdk.fragment;

public class ChangePsdFrag extends BaseFragment {

    public ChangePsdFrag() {
    }
}
