// Stand-in for Google Play services' ApiException.
package com.google.android.gms.common.api;

/** A failed call with its status code; the message is "code: status message". */
public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + statusMessage);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
