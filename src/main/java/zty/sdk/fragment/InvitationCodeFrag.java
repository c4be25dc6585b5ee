// SKELETON (owner: login) — to be replaced
package zty.sdk.fragment;

public class InvitationCodeFrag extends BaseFragment {

    public InvitationCodeFrag() {
    }
}
