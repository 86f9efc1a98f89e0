/*
 * Adds nothing to OpResult: the constructor passes the code and message straight up, so a Result
 * can go wherever an OpResult is taken.
 */
package com.qiniu.droid.rtc.engine;

import com.qiniu.droid.rtc.common.OpResult;

/** An engine result under the name its callers use (see ErrorInfo). */
public class Result extends OpResult {
    public Result(int code, String message) {
        super(code, message);
    }
}
