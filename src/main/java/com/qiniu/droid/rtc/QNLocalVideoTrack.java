/*
 * Local video that plays into a view, sends SEI messages and reports frames to a listener.
 */
package com.qiniu.droid.rtc;

public interface QNLocalVideoTrack extends QNLocalTrack {
    void play(QNRenderView view);

    void sendSEI(String message, int repeatCount);

    void sendSEI(String message, byte[] uuid, int repeatCount);

    void setVideoFrameListener(QNVideoFrameListener listener);
}
