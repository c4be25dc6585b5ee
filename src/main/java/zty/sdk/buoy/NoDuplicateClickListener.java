// SKELETON (owner: buoy) — to be replaced
package zty.sdk.buoy;

import android.view.View;

public abstract class NoDuplicateClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    public abstract void onNoDulicateClick(View v);
}
