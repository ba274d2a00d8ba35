/*
 * A checked exception that carries an HTTP status, or -1 when it wraps a lower-level cause.
 */
package com.zalrabex.bizhi.util.network.http;

/**
 * A request that failed: no connection, or an HTTP error status (kept in getStatusCode()).
 */
public class HttpException extends Exception {

    private final int statusCode;

    public HttpException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        // -1 marks a failure with no status, and AsyncTaskManager passes it on as the state.
        this.statusCode = -1;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
