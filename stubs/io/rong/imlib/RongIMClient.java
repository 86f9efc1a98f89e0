// Stand-in for RongCloud IMLib (not served): io.rong.imlib.RongIMClient, only its ErrorCode.
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        /**
         * The code matches IMLib; this message text is the stub's own.
         */
        RC_NET_UNAVAILABLE(30002, "network unavailable: no IM service in this build");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }
}
