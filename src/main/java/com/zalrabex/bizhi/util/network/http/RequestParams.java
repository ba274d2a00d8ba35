/*
 * Collects request parameters in the order they are first put and turns them into a URL-encoded
 * query string. The boolean and int overloads store the value's text form, e.g. true becomes
 * "true". toQueryString is the only reader of the map.
 */
package com.zalrabex.bizhi.util.network.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    /**
     * A LinkedHashMap keeps keys in first-put order, so the query lists them in that order.
     * Putting the same key again replaces its value but keeps its original position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, boolean value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    /**
     * The params as an url-encoded query string: a=1&b=2.
     */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The '&' goes before every pair except the first, so an empty map gives "" and
                // one pair has no separator.
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is rethrown unchecked rather than declared.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
