// Replacement for com.android.volley.VolleyError from the served mcxiaoke volley 1.0.19 jar (this
// class comes first on the class path and shadows the jar's): the jar's public API unchanged, plus
// the ErrorCode that the app's modified Volley carried. The app's services set the code; the
// screens compare getErrorCode() with ErrorCode.SESSION_TIMEOUT / SERVER_ERROR.
package com.android.volley;

public class VolleyError extends Exception {

    public enum ErrorCode {
        /** The server reports the login session as expired; the app asks the user to log in again. */
        SESSION_TIMEOUT,
        SERVER_ERROR
    }

    public final NetworkResponse networkResponse;
    private long networkTimeMs;
    private ErrorCode errorCode;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, ErrorCode errorCode) {
        super(exceptionMessage);
        networkResponse = null;
        this.errorCode = errorCode;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    /* package */ void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    /** The app-level error code, or null when none was set. */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
