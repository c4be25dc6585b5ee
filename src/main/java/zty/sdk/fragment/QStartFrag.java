// SKELETON (owner: login) — to be replaced
package zty.sdk.fragment;

public class QStartFrag extends BaseFragment {

    public QStartFrag() {
    }
}
