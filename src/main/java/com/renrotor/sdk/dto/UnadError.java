/*
 * Immutable pair of an error code and a message, both held as strings.
 */
package com.renrotor.sdk.dto;

/** An ad error as the SDK hands it to the app. */
public class UnadError {
    private final String code;
    private final String message;

    public UnadError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
