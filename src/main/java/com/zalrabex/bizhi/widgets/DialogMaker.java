/*
 * Keeps at most one non-cancelable progress dialog in a static field. Showing a new dialog first
 * dismisses the old one, and dismissing clears the field, so repeated calls do nothing.
 */
package com.zalrabex.bizhi.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog the screens show while they wait for the server.
 */
public class DialogMaker {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The field is cleared even when the dialog was not showing, so the field never keeps an
        // old dialog after this call.
        progressDialog = null;
    }
}
