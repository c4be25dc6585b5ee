// SKELETON (owner: login) — to be replaced
package zty.sdk.fragment;

public class HelpFrag extends BaseFragment {

    public HelpFrag() {
    }
}
