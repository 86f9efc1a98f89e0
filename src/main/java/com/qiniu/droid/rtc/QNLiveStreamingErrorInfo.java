/*
 * Immutable error report for a live-streaming job: which operation failed (start, stop or update),
 * with its code and message. toString joins them, so START, 1 and "x" give "START 1: x".
 */
package com.qiniu.droid.rtc;

public class QNLiveStreamingErrorInfo {
    public enum Type { START, STOP, UPDATE }

    public final Type type;
    public final int code;
    public final String message;

    public QNLiveStreamingErrorInfo(Type type, int code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return type + " " + code + ": " + message;
    }
}
