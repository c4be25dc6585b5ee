/*
 * Callbacks for the outcomes of a permission request; the denied case carries the request code and
 * the names of the denied permissions.
 */
package zty.sdk.permissions;

import java.util.List;

public interface PermissionListener {
    void PermissionGranted();

    void PermissionDenied(int requestCode, List<String> deniedPermissions);

    void PermissionCanceled(int requestCode);

    void PermissionQuit();
}
