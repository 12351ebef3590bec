// Replacement for com.android.volley.VolleyError from the served mcxiaoke volley 1.0.19 jar (this
// class comes first on the class path and shadows the jar's): the constructors and
// setNetworkTimeMs that the jar's own classes call, plus the ErrorCode that the app's modified
// Volley carried. The app's services set the code; the screens compare getErrorCode() with
// ErrorCode.SESSION_TIMEOUT / SERVER_ERROR.
package com.android.volley;

public class VolleyError extends Exception {

    public enum ErrorCode {
        /** The server reports the login session as expired; the app asks the user to log in again. */
        SESSION_TIMEOUT,
        SERVER_ERROR
    }

    private ErrorCode errorCode;

    public VolleyError() {
    }

    /** The jar's error classes pass the response; nothing reads it, so it is not kept. */
    public VolleyError(NetworkResponse response) {
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public VolleyError(String exceptionMessage, ErrorCode errorCode) {
        super(exceptionMessage);
        this.errorCode = errorCode;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }

    /** Called by the jar's dispatchers; nothing reads the time, so it is not kept. */
    /* package */ void setNetworkTimeMs(long networkTimeMs) {
    }

    /** The app-level error code, or null when none was set. */
    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
