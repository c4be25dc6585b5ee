// SKELETON (owner: login) — to be replaced
package zty.sdk.fragment;

public class RegistFrag extends BaseFragment {

    public RegistFrag() {
    }
}
