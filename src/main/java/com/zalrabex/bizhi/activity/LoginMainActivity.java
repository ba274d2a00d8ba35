/*
 * Logs in with a phone number and password. The click handler checks both fields and starts the
 * request, and the background step sends the values captured at click time. onSuccess replaces
 * SubmitActivity's handling. On code 200 it saves the token and user fields to preferences and
 * closes the screen; otherwise it shows the server's message. Network failures still reach
 * SubmitActivity's onFailure, which dismisses the dialog and shows a toast.
 */
package com.zalrabex.bizhi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.util.SharedPreferencesSettings;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;
import com.zalrabex.bizhi.widgets.DialogMaker;

import org.json.JSONObject;

/**
 * Login with phone number and password. On success the session is saved under the same keys
 * MeActivity saves, and the screen closes.
 */
public class LoginMainActivity extends SubmitActivity implements View.OnClickListener {

    /**
     * The userInfo fields copied one for one into preferences; optString stores a missing field as
     * an empty string.
     */
    private static final String[] USER_KEYS = {"userCode", "userPhone", "userName", "userUrl", "vipState", "vipTime", "vipDay", "gender", "birthDay"};

    private EditText et_phone;
    private EditText et_password;
    private SharedPreferencesSettings sps;
    /**
     * Captured on the main thread at click time and read by doInBackground on the worker thread.
     */
    private String phone, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        sps = new SharedPreferencesSettings(this);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:
                // The phone is trimmed but the password is not, so spaces in a password are sent
                // as typed.
                phone = et_phone.getText().toString().trim();
                password = et_password.getText().toString();
                // The phone is checked first, so with both fields empty only the phone prompt
                // shows.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    DialogMaker.showProgressDialog(this, "登录中...");
                    request(SealHttpAction.REQUEST_CODE_LOGIN);
                }
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return action.login2(phone, password);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed before parsing, so the dialog also goes away when the answer can't be parsed.
        DialogMaker.dismissProgressDialog();
        try {
            JSONObject json = new JSONObject((String) result);
            // Compared as a string; optString turns a numeric 200 into "200" as well.
            if ("200".equals(json.optString("code"))) {
                // getJSONObject and getString throw if data, userInfo or token is missing. Nothing
                // is then saved, and the screen stays open without a message.
                JSONObject data = json.getJSONObject("data");
                JSONObject userInfo = data.getJSONObject("userInfo");
                sps.setPreferenceValue("tokenid", data.getString("token"));
                for (String key : USER_KEYS) {
                    sps.setPreferenceValue(key, userInfo.optString(key));
                }
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A parse error is only logged; the user sees no toast.
            e.printStackTrace();
        }
    }
}
