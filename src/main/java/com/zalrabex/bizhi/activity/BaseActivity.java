/*
 * Base for screens that fetch data. It creates the SealHttpAction in onCreate and routes request
 * codes through AsyncTaskManager, with this screen as the listener. Subclasses override
 * doInBackground to make the call for a code, and onSuccess or onFailure to handle the answer. The
 * defaults return null and do nothing.
 */
package com.zalrabex.bizhi.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zalrabex.bizhi.util.network.AsyncTaskManager;
import com.zalrabex.bizhi.util.network.OnDataListener;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;

/**
 * Screens that load data: request(code) calls doInBackground off the main thread, then onSuccess
 * or onFailure on it.
 */
public class BaseActivity extends FragmentActivity implements OnDataListener {

    protected SealHttpAction action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so request must not be called before super.onCreate has run.
        action = new SealHttpAction(this);
    }

    public void request(int requestCode) {
        // The code is passed back to each callback, which lets one screen tell several requests
        // apart.
        AsyncTaskManager.request(requestCode, this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }
}
