/*
 * Changes the password. The click handler checks that the new password is not empty and matches
 * the repeat, then sends it. SubmitActivity shows the server's message and closes the screen on
 * code 200.
 */
package com.zalrabex.bizhi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.util.network.http.HttpException;
import com.zalrabex.bizhi.widgets.DialogMaker;

/**
 * Set a new password, typed twice.
 */
public class PasswordChangeActivity extends SubmitActivity implements View.OnClickListener {

    /**
     * A local code used only by this screen; it is passed back, but nothing here branches on it.
     */
    private static final int REQUEST_CODE_UPDATE_PWD = 1;
    private EditText et_password, et_password_again;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        et_password = findViewById(R.id.et_password);
        et_password_again = findViewById(R.id.et_password_again);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                // Not trimmed, so leading and trailing spaces count and must match in both fields.
                password = et_password.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(et_password_again.getText().toString())) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    DialogMaker.showProgressDialog(this, "提交中...");
                    request(REQUEST_CODE_UPDATE_PWD);
                }
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Reads, on the worker thread, the field set at click time.
        return action.updatePwd(password);
    }
}
