// Stand-in for the Piano REST client (io.piano.android.api.common.ApiException): an error answer of the API.
package io.piano.android.api.common;

public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
