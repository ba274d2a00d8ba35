/*
 * The callback contract that AsyncTaskManager.request uses for one request, keyed by its request
 * code.
 */
package com.zalrabex.bizhi.util.network;

import com.zalrabex.bizhi.util.network.http.HttpException;

/**
 * A screen that sends requests: doInBackground runs off the main thread, then onSuccess or
 * onFailure runs on the main thread with the same request code.
 */
public interface OnDataListener {

    /**
     * The String argument is null when AsyncTaskManager.request calls this, and the returned
     * object goes unchanged to onSuccess.
     */
    Object doInBackground(int requestCode, String id) throws HttpException;

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);
}
