/*
 * Edits profile fields. onCreate fills the form from saved preferences, and the save click reads
 * the form into fields that the background step sends. SubmitActivity shows the server's message
 * and closes the screen on code 200. This screen never writes the preferences.
 */
package com.zalrabex.bizhi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.util.SharedPreferencesSettings;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;
import com.zalrabex.bizhi.widgets.DialogMaker;

/**
 * Edit name, gender, birthday and contact; the Me screen shows the new values when it resumes.
 */
public class ReviseInfoActivity extends SubmitActivity implements View.OnClickListener {

    private EditText et_name, et_birthday, et_contact;
    private RadioGroup rg_gender;
    /**
     * Set on the main thread at click time and read by doInBackground.
     */
    private String userName, gender, birthDay, contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_info);
        SharedPreferencesSettings sps = new SharedPreferencesSettings(this);
        et_name = findViewById(R.id.et_name);
        et_birthday = findViewById(R.id.et_birthday);
        et_contact = findViewById(R.id.et_contact);
        rg_gender = findViewById(R.id.rg_gender);
        et_name.setText(sps.getPreferenceValue("userName", ""));
        et_birthday.setText(sps.getPreferenceValue("birthDay", ""));
        // The contact field is filled from the "userUrl" preference key.
        et_contact.setText(sps.getPreferenceValue("userUrl", ""));
        String savedGender = sps.getPreferenceValue("gender", "");
        // The saved gender is matched against each radio button's label text. A button is
        // preselected only when the stored value equals its label; otherwise none is checked.
        for (int id : new int[]{R.id.rb_male, R.id.rb_female}) {
            RadioButton button = findViewById(id);
            if (savedGender.equals(button.getText().toString())) rg_gender.check(id);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save:
                // With nothing checked, the id is -1 and findViewById returns null, so gender
                // becomes an empty string.
                RadioButton checked = findViewById(rg_gender.getCheckedRadioButtonId());
                userName = et_name.getText().toString().trim();
                gender = checked == null ? "" : checked.getText().toString();
                birthDay = et_birthday.getText().toString().trim();
                contact = et_contact.getText().toString().trim();
                // No field is required; empty values are sent as they are.
                DialogMaker.showProgressDialog(this, "保存中...");
                request(SealHttpAction.REQUEST_CODE_USER_CHANGE_INFO);
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return action.updateUserData(userName, gender, birthDay, contact);
    }
}
