// SKELETON (owner: login) — to be replaced
package zty.sdk.fragment;

public class ContactusFrag extends BaseFragment {

    public ContactusFrag() {
    }
}
