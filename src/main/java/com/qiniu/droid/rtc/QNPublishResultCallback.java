/*
 * Outcome of publishing: success, or an error code with a message.
 */
package com.qiniu.droid.rtc;

public interface QNPublishResultCallback {
    void onPublished();

    void onError(int errorCode, String errorMessage);
}
