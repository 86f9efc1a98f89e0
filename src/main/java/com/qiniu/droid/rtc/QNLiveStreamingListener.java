/*
 * Each callback names the affected stream id; onError adds the failed operation and its code.
 */
package com.qiniu.droid.rtc;

/** Results of the client's live-streaming (forward and merge) jobs, by stream id. */
public interface QNLiveStreamingListener {
    void onStarted(String streamID);

    void onStopped(String streamID);

    void onTranscodingTracksUpdated(String streamID);

    void onError(String streamID, QNLiveStreamingErrorInfo errorInfo);
}
