// Small stand-in for the outside library com.zyq.easypermission, written for this project.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import com.zyq.easypermission.bean.PermissionAlertInfo;
import java.util.ArrayList;
import java.util.List;

/** Builder for one runtime permission request. */
public class EasyPermission {
    Context context;
    int requestCode;
    String[] perms = new String[0];
    boolean autoOpenAppDetails;
    PermissionAlertInfo alertInfo;
    EasyPermissionResult result = new EasyPermissionResult();

    private EasyPermission() {
    }

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission setContext(Context context) { this.context = context; return this; }

    public EasyPermission mRequestCode(int requestCode) { this.requestCode = requestCode; return this; }

    public EasyPermission mPerms(String... perms) { this.perms = perms != null ? perms : new String[0]; return this; }

    public EasyPermission setAutoOpenAppDetails(boolean auto) { this.autoOpenAppDetails = auto; return this; }

    public EasyPermission mAlertInfo(PermissionAlertInfo info) { this.alertInfo = info; return this; }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result != null ? result : new EasyPermissionResult();
        return this;
    }

    /** Permissions of this request not yet granted. */
    List<String> deniedPerms() {
        List<String> denied = new ArrayList<String>();
        for (String p : perms) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        return denied;
    }

    public void requestPermission() {
        final List<String> denied = deniedPerms();
        if (denied.isEmpty()) {
            result.onPermissionsAccess(requestCode);
            return;
        }
        if (!(context instanceof Activity)) {
            result.onPermissionsDismiss(requestCode, denied);
            return;
        }
        if (alertInfo == null) {
            ask(denied);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(alertInfo.getTitle())
                .setMessage(alertInfo.getContent())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ask(denied);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.onPermissionsDismiss(requestCode, denied);
                    }
                })
                .show();
    }

    private void ask(List<String> denied) {
        EasyPermissionHelper.getInstance().remember(this);
        ((Activity) context).requestPermissions(denied.toArray(new String[0]), requestCode);
    }
}
