/*
 * Filled in by setting its public fields directly; the getters only read them back. The reason
 * tells how the connection ended, and errorCode and errorMessage carry any details.
 */
package com.qiniu.droid.rtc;

/** Why the client left the CONNECTED states. */
public class QNConnectionDisconnectedInfo {
    public enum Reason { LEAVE, KICKED_OUT, ROOM_CLOSED, ROOM_FULL, ERROR }

    public Reason reason;
    public int errorCode;
    public String errorMessage;

    public Reason getReason() {
        return reason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
