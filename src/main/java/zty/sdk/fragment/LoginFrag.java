// SKELETON (owner: login) — to be replaced
package zty.sdk.fragment;

public class LoginFrag extends BaseFragment {

    public LoginFrag() {
    }
}
