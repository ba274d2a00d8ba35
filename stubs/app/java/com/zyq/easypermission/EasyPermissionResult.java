// Small stand-in for the outside library com.zyq.easypermission, written for this project.
package com.zyq.easypermission;

import java.util.List;

/** Callback for a permission request; override what you need. */
public class EasyPermissionResult {
    /** All requested permissions are granted. */
    public void onPermissionsAccess(int requestCode) {
    }

    /** Some permissions were refused; {@code permissions} are the refused ones. */
    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }
}
