/*
 * One process-wide instance queues downloads on a single worker thread, so files arrive one at a
 * time in the order they were requested. addHandler captures the current callback, download
 * streams the body into a uniquely named file and posts running byte counts, and the result or the
 * error is posted to the main thread. The callback is shared state: set it before calling
 * addHandler, because a later setDownLoadCallback does not reach downloads already queued.
 */
package com.zalrabex.bizhi.util.network.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a URL to a file in the app's download folder on a background thread and reports
 * progress, the local path or the error to the callback on the main thread.
 */
public class DownloadManager {

    private static DownloadManager instance;
    private final File dir;
    /**
     * A single thread means one slow download delays every download queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Starts as a no-op callback, so addHandler works even when no callback was ever set.
     */
    private DownLoadCallback callback = new DownLoadCallback();

    private DownloadManager(Context context) {
        File external = context.getExternalFilesDir("download");
        // Falls back to internal storage when getExternalFilesDir returns null because external
        // storage is unavailable.
        dir = external != null ? external : new File(context.getFilesDir(), "download");
    }

    public static synchronized DownloadManager getInstance(Context context) {
        // The application context is used, so the singleton does not keep hold of a screen that
        // was passed in.
        if (instance == null) instance = new DownloadManager(context.getApplicationContext());
        return instance;
    }

    public void setDownLoadCallback(DownLoadCallback callback) {
        this.callback = callback;
    }

    public void addHandler(final String url) {
        final DownLoadCallback target = callback;
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = download(url, target, handler);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            target.onSuccess(url, file.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            target.onFailure(url, "下载失败: " + e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private File download(final String url, final DownLoadCallback target, Handler handler) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the length is unknown, and onLoading then receives -1
            // as totalSize.
            final int total = connection.getContentLength();
            String name = new File(new URL(url).getPath()).getName();
            dir.mkdirs();
            // The millisecond prefix stops repeat downloads of one URL from overwriting each
            // other; for example, .../a.jpg?x=1 becomes <millis>_a.jpg, because getPath drops the
            // query.
            File file = new File(dir, System.currentTimeMillis() + "_" + name);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[16384];
            int n;
            int written = 0;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                final int progress = written;
                // There is one post per read, so a large file queues many main-thread callbacks,
                // each carrying the running total; after two full 16384-byte reads, that total is
                // 32768.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onLoading(url, progress, total);
                    }
                });
            }
            out.close();
            in.close();
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
