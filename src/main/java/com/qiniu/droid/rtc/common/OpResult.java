/*
 * A result type that adds reason() and getReason(), both returning the message inherited from
 * ErrorInfo; code and success checks come from the base class.
 */
package com.qiniu.droid.rtc.common;

import com.qiniu.droid.rtc.engine.ErrorInfo;

/** Result of a transport or signalling operation (see ErrorInfo). */
public class OpResult extends ErrorInfo {
    public OpResult(int code, String message) {
        super(code, message);
    }

    /** The reason given when an operation is retried: its message. */
    public String reason() {
        return getMessage();
    }

    public String getReason() {
        return reason();
    }
}
