/*
 * A base for request classes that gives each subclass its own HttpManager, built from the Context
 * passed in.
 */
package com.zalrabex.bizhi.util.network;

import android.content.Context;

import com.zalrabex.bizhi.util.network.http.HttpManager;

public class BaseAction {

    protected HttpManager httpManager;

    public BaseAction(Context context) {
        httpManager = new HttpManager(context);
    }
}
