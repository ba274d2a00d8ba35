/*
 * Runs a listener's background work on a shared thread pool and posts the outcome back to the main
 * thread through a Handler.
 */
package com.zalrabex.bizhi.util.network;

import android.os.Handler;
import android.os.Looper;

import com.zalrabex.bizhi.util.network.http.HttpException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskManager {

    /**
     * A cached pool reuses an idle thread or starts a new one for each request, so requests
     * running at the same time do not wait behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Runs listener.doInBackground on a worker thread and hands its result to onSuccess, or the
     * failure (HTTP status, or -1 without one) to onFailure, on the main thread.
     */
    public static void request(final int requestCode, final OnDataListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The id argument is always null here, so listeners called through request
                    // cannot rely on it.
                    final Object result = listener.doInBackground(requestCode, null);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(requestCode, result);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    // Every exception is caught, so a RuntimeException from doInBackground also
                    // reaches onFailure, with state -1 and its message, which may be null.
                    final int state = e instanceof HttpException ? ((HttpException) e).getStatusCode() : -1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(requestCode, state, e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
