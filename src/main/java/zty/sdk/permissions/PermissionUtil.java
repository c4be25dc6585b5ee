/*
 * Drives the runtime permission flow through one shared instance and one shared listener. A caller
 * registers the listener with initPermissionUtil and then calls startRequestPermissions. On
 * Android 6.0 and later that opens PermissionActivity; below that it reports success at once.
 * PermissionActivity calls requestPermission, which takes the permissions declared in the
 * manifest, keeps those in a fixed runtime list, drops the ones already granted and asks for the
 * rest with request code 200. The class also supplies the checks the activity runs on the result,
 * plus a dialog that sends the user to the app's settings screen.
 */
package zty.sdk.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import zty.sdk.utils.Helper;

/**
 * 权限适配
 */
public class PermissionUtil {
    private static PermissionUtil instance;
    private static final Lock lock = new ReentrantLock();
    /**
     * Shared by every caller; each initPermissionUtil call replaces it, and if it is never set,
     * every outcome is dropped silently.
     */
    private PermissionListener mPermissionListener;

    public static String KEY_LAST_TIME = "LAST_PERMISSION_TIME";

    public static PermissionUtil getInstance() {
        try {
            // The lock makes concurrent first calls create a single instance.
            lock.lock();
            if (instance == null) {
                instance = new PermissionUtil();
            }
            return instance;
        } finally {
            lock.unlock();
        }
    }

    public PermissionListener getPermissionListener() {
        return mPermissionListener;
    }

    public void initPermissionUtil(PermissionListener l) {
        this.mPermissionListener = l;
    }


    public void startRequestPermissions(Activity activity) {

        Log.e("", "requestPermission() Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
        // Below API 23 permissions are granted at install time and there is no runtime prompt, so
        // success is reported directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(activity, PermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            // 无进入动画
            activity.overridePendingTransition(0, 0);
        } else {
            if (mPermissionListener != null) {
                mPermissionListener.PermissionGranted();
            }
        }
    }

    protected void requestPermission(Activity activity) {
        String[] permissionList = getPermissionAllDenied(activity, getDangerousPermissionArrayInManifest(activity));
        if (permissionList.length > 0) {
            // PermissionActivity checks for 200 to decide whether a refused round also calls
            // PermissionQuit, so both places must change together.
            ActivityCompat.requestPermissions(activity, permissionList, 200);//该常量不能随便改动，否则影响回调处理
        } else {
            // Nothing is left to ask for, so success is reported and the host activity closes;
            // this also ends a round re-run by onRestart after a visit to settings.
            if (mPermissionListener != null) {
                mPermissionListener.PermissionGranted();
            }
            if (activity != null) {
                activity.finish();
                // 无进入动画
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    protected boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty array yields true; PermissionActivity returns before calling this on an empty
        // result.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private String[] getPermissionAllDenied(Activity activity, String[] permissionArray) {
        // Starts from a copy of every candidate and removes each granted one. For example,
        // [WRITE_EXTERNAL_STORAGE] already granted gives an empty array, which requestPermission
        // treats as all granted.
        List<String> needAdd = new ArrayList<>(Arrays.asList(permissionArray));
        for (String permission : permissionArray) {
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                needAdd.remove(permission);
            }
        }
        return needAdd.toArray(new String[]{});
    }

    protected boolean shouldShowRequestPermissionRationale(@NonNull Activity activity, @NonNull String... permissions) {
        for (String permission : permissions) {
            // Returns true as soon as one permission would show a rationale; for a permission
            // denied with "don't ask again" the framework reports false.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示提示自定义dialog，提示用户手动打开权限
     */
    protected void showMissingPermissionDialog(final Activity activity, List<String> permissions, final PermissionListener l) {

        // The style, layout and view ids are looked up by name through Helper, so those resource
        // names must exist in the host app.
        final Dialog dialog = new Dialog(activity, Helper.getResStyle(activity, "Theme.NormalDialogStyle"));
        //布局文件
        View layout = View.inflate(activity, Helper.getLayoutId(activity, "dialog_permission"), null);
        TextView cancel_tv = layout.findViewById(Helper.getResId(activity, "permission_cancel"));
        TextView confirm_tv = layout.findViewById(Helper.getResId(activity, "permission_confirm"));
        LinearLayout main_ll = layout.findViewById(Helper.getResId(activity, "permission_dialog"));
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        // Width is a share of the display width: 40% in landscape and 80% in portrait, so a
        // 1080-pixel-wide portrait screen gives 864 pixels.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            p.width = (int) (d.getWidth() * 0.4); // 宽度设置为屏幕的0.4
        } else {
            p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        }
        p.gravity = Gravity.CENTER;
        p.alpha = 1.0f; // 设置透明度为1.0，完全不透明
        p.dimAmount = 0.3f;
        //给对话框赋上修改后的参数
        dialogWindow.setAttributes(p);
        dialog.show();
        // Cancel and the back key share one outcome: PermissionQuit, then the dialog closes and
        // the activity finishes.
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (l != null) {
                    l.PermissionQuit();
                }
                dialog.dismiss();
                activity.finish();
            }
        });
        // Confirm keeps the activity open and opens the settings screen, so the user can grant
        // permissions there and come back.
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                startAppSettings(activity);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (l != null) {
                        l.PermissionQuit();
                    }
                    dialog.dismiss();
                    activity.finish();
                    // Returning true consumes the back key so it is not handled again; other keys
                    // fall through.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 启动应用的设置页面
     */
    private void startAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's own details page in the system settings.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // the recents list once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    /**
     * 获取所有的权限
     */
    private String[] getPermissionArrayInManifest(Context context) {
        String[] permissionArray = null;
        try {
            // GET_PERMISSIONS is required for requestedPermissions to be filled. The result is
            // null on any exception here, and requestedPermissions itself can be null when the
            // manifest requests nothing.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            permissionArray = packageInfo.requestedPermissions;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return permissionArray;
    }

    /**
     * 获取需要动态认证的权限
     */
    private String[] getDangerousPermissionArrayInManifest(Context context) {
        String[] permissionArray = getPermissionArrayInManifest(context);
        // A null manifest list becomes an empty array, so getPermissionAllDenied finds nothing to
        // request and requestPermission reports success.
        if (permissionArray == null) {
            return new String[0];
        }

        //需要动态授权的权限
        String[] dangerousPermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };


        // Only permissions in the fixed list above are ever requested at runtime, so a new one
        // must be added there as well as in the manifest. This keeps the overlap of the two lists,
        // turning [INTERNET, WRITE_EXTERNAL_STORAGE] into [WRITE_EXTERNAL_STORAGE]; an empty
        // manifest array is returned unchanged.
        if (permissionArray.length > 0) {
            List<String> remove = new ArrayList<>(Arrays.asList(permissionArray));
            List<String> need = new ArrayList<>(Arrays.asList(dangerousPermissions));
            for (int i = 0; i < permissionArray.length; i++) {
                if (!need.contains(permissionArray[i])) {
                    remove.remove(permissionArray[i]);
                }
            }
            permissionArray = remove.toArray(new String[]{});
        }
        return permissionArray;
    }

}
