/*
 * Immutable code and message pair with two accessor styles, getCode/getMessage and code/message.
 * Both return the same fields, so callers using either naming read identical values.
 */
package com.qiniu.droid.rtc.engine;

/**
 * A result code with its message: 0 is success. The engine's other result names (OpResult,
 * RtcError, Result, ParseResult, RpcError) are this class under the name each layer uses.
 */
public class ErrorInfo {
    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public boolean isSuccess() {
        // Any non-zero code, negative ones included, counts as failure.
        return code == 0;
    }

    @Override
    public String toString() {
        // Code 5 with message "busy" prints {code: 5, message: busy}.
        return "{code: " + code + ", message: " + message + "}";
    }
}
