/*
 * Handles the answer for form screens. onSuccess dismisses the progress dialog, shows the answer's
 * message and closes the screen on code 200. onFailure dismisses the dialog and shows a generic
 * error. Subclasses only show the dialog, start the request and make the call.
 */
package com.zalrabex.bizhi.activity;

import android.widget.Toast;

import com.zalrabex.bizhi.widgets.DialogMaker;

import org.json.JSONObject;

/**
 * A screen that sends a form to the business server behind the progress dialog: the answer's
 * message is shown, and an answer with code 200 closes the screen.
 */
public abstract class SubmitActivity extends BaseActivity {

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        try {
            JSONObject json = new JSONObject((String) result);
            // Shown for any code, so both success and error texts come from the server; a missing
            // message shows an empty toast.
            Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show();
            if ("200".equals(json.optString("code"))) finish();
        } catch (Exception e) {
            // If the answer is not JSON, nothing is shown and the screen stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
        Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
