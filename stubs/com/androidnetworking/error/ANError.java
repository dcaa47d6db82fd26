// Part of the AndroidNetworking replacement: why a download failed. errorDetail is
// "requestCancelledError" for a cancelled download, "responseFromServerError" for an HTTP error
// status (errorBody then holds the server's answer) and "connectionError" otherwise.
package com.androidnetworking.error;

public class ANError extends Exception {
    public static final String CANCELLED = "requestCancelledError";
    public static final String SERVER_ERROR = "responseFromServerError";
    public static final String CONNECTION_ERROR = "connectionError";

    private final String errorDetail;
    private final String errorBody;

    public ANError(String errorDetail, String errorBody, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
