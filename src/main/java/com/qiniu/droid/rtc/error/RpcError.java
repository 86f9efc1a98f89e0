/*
 * Plain OpResult subclass: the constructor forwards code and message unchanged and adds no fields.
 */
package com.qiniu.droid.rtc.error;

import com.qiniu.droid.rtc.common.OpResult;

/** The code and error text of a signalling response (see ErrorInfo). */
public class RpcError extends OpResult {
    public RpcError(int code, String message) {
        super(code, message);
    }
}
