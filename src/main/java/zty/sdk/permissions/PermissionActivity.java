/*
 * Hosts one runtime-permission request round and reports its outcome. On creation and on each
 * restart it asks the PermissionUtil singleton to request any missing permissions. That either
 * opens the system prompt with request code 200, or reports success and finishes this activity.
 * The system result comes back to onRequestPermissionsResult, which reads the listener from the
 * same singleton, calls the matching listener methods and then finishes. Every finish runs without
 * a transition animation.
 */
package zty.sdk.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;

import java.util.ArrayList;
import java.util.List;

import zty.sdk.utils.Helper;

public class PermissionActivity extends Activity {

    /**
     * Assigned only inside onRequestPermissionsResult, so it is still null in onCreate and the log
     * there prints true.
     */
    private PermissionListener mPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("hoban", "onCreate() mPermissionListener: " + (mPermissionListener == null));
        setContentView(Helper.getLayoutId(this, "activity_permission"));
        // 无进入动画
        overridePendingTransition(0, 0);
        PermissionUtil.getInstance().requestPermission(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checks when the user returns to this activity, for example from the app settings
        // screen; if everything is now granted, the singleton reports success and finishes.
        PermissionUtil.getInstance().requestPermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result stops here without notifying the listener or finishing, so the activity
        // stays open until it restarts.
        if (grantResults.length == 0) {//当用户强制中断某项权限申请流程时，会出现该情况

            return;
        }


        mPermissionListener = PermissionUtil.getInstance().getPermissionListener();
        if (PermissionUtil.getInstance().hasAllPermissionsGranted(grantResults)) {
            if (mPermissionListener != null) {
                mPermissionListener.PermissionGranted();
            }

        } else {
            //权限获取失败 允许用户再次请求权限
            if (PermissionUtil.getInstance().shouldShowRequestPermissionRationale(this, permissions)) {
                if (mPermissionListener != null) {
                    mPermissionListener.PermissionCanceled(requestCode);
                }
                List<String> permissionList = new ArrayList<String>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionList.add(permissions[i]);
                    }
                }

                if (mPermissionListener != null && requestCode == 200) {
                    mPermissionListener.PermissionQuit();
                }
            } else {
                // Reached when no permission would show a rationale. For example,
                // WRITE_EXTERNAL_STORAGE denied with "don't ask again" gives grantResults
                // [DENIED], which leads to PermissionDenied(200, [WRITE_EXTERNAL_STORAGE]) and
                // then PermissionQuit. A length mismatch returns without finishing.
                if (permissions.length != grantResults.length) {
                    return;
                }
                List<String> permissionList = new ArrayList<String>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionList.add(permissions[i]);
                    }
                }
                //禁止之后不再有提示
                if (mPermissionListener != null) {
                    mPermissionListener.PermissionDenied(requestCode, permissionList);

                    if (requestCode == 200) {//非自定义授权回调
                        if (mPermissionListener != null) {
                            mPermissionListener.PermissionQuit();
                        }
                    }
                }
            }
        }
        // Reached by every branch that did not return early, after the listener has been told the
        // outcome.
        this.finish();
        overridePendingTransition(0, 0);

    }

    /**
     * Overridden so every finish, including the one called from PermissionUtil.requestPermission,
     * skips the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("PermissionActivity", "onDestroy()*********");
    }
}
