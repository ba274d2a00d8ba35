/*
 * Every public method ends in execute, which opens an HttpURLConnection, adds the token header for
 * the business server, any extra headers and an optional body, and returns the response body
 * decoded as UTF-8. Status codes of 400 and up, and every I/O failure, come out as HttpException,
 * so callers deal with one checked type. The calls block the calling thread, so they belong inside
 * work such as AsyncTaskManager's doInBackground.
 */
package com.zalrabex.bizhi.util.network.http;

import android.content.Context;

import com.zalrabex.bizhi.util.SharedPreferencesSettings;
import com.zalrabex.bizhi.util.network.SealHttpAction;

import org.apache.http.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP calls that return the response body as a String. Requests to the business server
 * carry the saved token in the "token" header.
 */
public class HttpManager {

    private final SharedPreferencesSettings sps;

    public HttpManager(Context context) {
        sps = new SharedPreferencesSettings(context);
    }

    /**
     * GET with the params appended as a query string (the URLs already end in "?").
     */
    public String get(Context context, String url, Map<String, String> headers, RequestParams params) throws HttpException {
        if (params != null) url = url + params.toQueryString();
        return execute("GET", url, headers, null, null);
    }

    public String get(String url) throws HttpException {
        return execute("GET", url, null, null, null);
    }

    public String post(String url) throws HttpException {
        // The body is empty rather than null, so execute still sets doOutput and sends a
        // zero-length POST body.
        return execute("POST", url, null, new byte[0], null);
    }

    public String post(Context context, String url, RequestParams params) throws HttpException {
        // The form body is the same query string that GET uses, encoded by getBytes() with the
        // platform default charset.
        byte[] body = params == null ? new byte[0] : params.toQueryString().getBytes();
        return execute("POST", url, null, body, "application/x-www-form-urlencoded");
    }

    public String post(Context context, String url, StringEntity entity, String contentType) throws HttpException {
        try {
            // The entity is read fully into bytes before the connection opens, and an IOException
            // from that read becomes an HttpException, just like a network failure.
            return execute("POST", url, null, entity == null ? new byte[0] : readAll(entity.getContent()), contentType + ";charset=utf-8");
        } catch (java.io.IOException e) {
            throw new HttpException(e);
        }
    }

    private String execute(String method, String url, Map<String, String> headers, byte[] body, String contentType) throws HttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // The token is sent only to URLs under SealHttpAction.BXC_PRE_BASE_URL, as an empty
            // value when nothing is saved under tokenid; it is set before the caller's headers, so
            // a caller header named token replaces it.
            if (url.startsWith(SealHttpAction.BXC_PRE_BASE_URL)) {
                connection.setRequestProperty("token", sps.getPreferenceValue("tokenid", ""));
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Only a non-null body switches the connection to output; GET passes null, so it sends
            // no body.
            if (body != null) {
                connection.setDoOutput(true);
                if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            // This HttpException is not an IOException, so it passes the catch below with its
            // status intact; redirects and other codes under 400 are read as success.
            if (code >= 400) throw new HttpException(code, "HTTP " + code + " " + url);
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } catch (java.io.IOException e) {
            throw new HttpException(e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
