// Small stand-in for the outside library com.zyq.easypermission, written for this project.
package com.zyq.easypermission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Routes Activity permission/activity results back to pending EasyPermission requests. */
public class EasyPermissionHelper {
    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();
    private final Map<Integer, EasyPermission> pending = new HashMap<Integer, EasyPermission>();

    private EasyPermissionHelper() {
    }

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    synchronized void remember(EasyPermission request) {
        pending.put(request.requestCode, request);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           Activity activity) {
        EasyPermission request;
        synchronized (this) {
            request = pending.get(requestCode);
        }
        if (request == null) return;
        List<String> denied = new ArrayList<String>();
        if (permissions == null || permissions.length == 0) {
            denied = request.deniedPerms(); // request was interrupted: re-check
        } else {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults == null || i >= grantResults.length
                        || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
        }
        if (denied.isEmpty()) {
            forget(requestCode);
            request.result.onPermissionsAccess(requestCode);
            return;
        }
        if (request.autoOpenAppDetails && activity != null) {
            for (String p : denied) {
                if (!activity.shouldShowRequestPermissionRationale(p)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, requestCode); // request stays pending
                    return;
                }
            }
        }
        forget(requestCode);
        request.result.onPermissionsDismiss(requestCode, denied);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EasyPermission request = forget(requestCode);
        if (request == null) return;
        List<String> denied = request.deniedPerms();
        if (denied.isEmpty()) {
            request.result.onPermissionsAccess(requestCode);
        } else {
            request.result.onPermissionsDismiss(requestCode, denied);
        }
    }

    private synchronized EasyPermission forget(int requestCode) {
        return pending.remove(requestCode);
    }
}
