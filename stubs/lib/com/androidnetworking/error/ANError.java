// Stand-in for com.androidnetworking.error.ANError: a failed request, with the server's body (if any)
// and a detail: "responseFromServerError" (not 2xx), "parseError" (not the JSON asked for) or
// "connectionError".
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorBody;
    private final String errorDetail;

    public ANError(String errorBody, String errorDetail, Throwable cause) {
        super(cause == null ? errorDetail : errorDetail + ": " + cause, cause);
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
