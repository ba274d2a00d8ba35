/*
 * A no-op default callback; screens subclass it and override only the events they need.
 */
package com.zalrabex.bizhi.util.network.download;

/**
 * What a screen hears about a download, on the main thread.
 */
public class DownLoadCallback {

    /**
     * totalSize is -1 when the server sends no content length.
     */
    public void onLoading(String url, int bytesWritten, int totalSize) {
    }

    public void onSuccess(String url, String localFullPath) {
    }

    public void onFailure(String url, String errorMsg) {
    }
}
