/*
 * Relays each incoming WebRTC video frame to an optional frame listener, as an NV21 copy, and to a
 * replaceable downstream sink, and reports once when a frame first reaches a sink. onFrame and the
 * listener and target setters share the instance lock, so a target swap cannot land in the middle
 * of a frame. The listener sees frames even while no target is set or forwarding is disabled,
 * while the first-frame callback fires only once a target is set.
 */
package com.qiniu.droid.rtc.renderer.relay;

import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.QNVideoFrameListener;
import com.qiniu.droid.rtc.QNVideoFrameType;

import org.webrtc.NV21Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class FrameForwarder implements VideoSink {
    /**
     * When false, frames still reach the listener and still count toward the first-frame notice,
     * but are not passed to the target.
     */
    private boolean enabled = true;
    /**
     * Set on the first frame seen while a target is set and never reset, so the callback fires at
     * most once per instance, even across target changes.
     */
    private boolean firstFrameNotified = false;
    private boolean targetPending = false;
    private FirstFrameCallback firstFrameCallback;
    private VideoSink target;
    private QNVideoFrameListener frameListener;
    private Nv21Converter converter;

    @Override
    public synchronized void onFrame(VideoFrame videoFrame) {
        // Listener delivery runs before the target check, so YUV copies are produced even when no
        // sink is attached.
        if (frameListener != null) {
            deliverYuvFrame(videoFrame);
        }
        if (target == null) {
            return;
        }
        if (enabled) {
            target.onFrame(videoFrame);
        }
        if (!targetPending) {
            targetPending = true;
        }
        if (!firstFrameNotified) {
            firstFrameNotified = true;
            if (firstFrameCallback != null) {
                firstFrameCallback.onFirstFrame();
            }
        }
    }

    public synchronized void setFrameListener(QNVideoFrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public synchronized void setTarget(VideoSink target) {
        Logger.log("RTCVideoSink", "setTarget()");
        this.target = target;
        if (target != null) {
            targetPending = false;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFirstFrameCallback(FirstFrameCallback firstFrameCallback) {
        this.firstFrameCallback = firstFrameCallback;
    }

    public interface FirstFrameCallback {
        void onFirstFrame();
    }

    /**
     * The converter is created on the first listener frame and kept, so its scratch buffers carry
     * over between frames; this runs under onFrame's lock.
     */
    private void deliverYuvFrame(VideoFrame videoFrame) {
        if (converter == null) {
            converter = new Nv21Converter();
        }
        NV21Buffer nv21Buffer = converter.convertToNv21(videoFrame.getBuffer());
        frameListener.onYUVFrameAvailable(
                nv21Buffer.getData(),
                QNVideoFrameType.YUV_NV21,
                nv21Buffer.getWidth(),
                nv21Buffer.getHeight(),
                videoFrame.getRotation(),
                videoFrame.getTimestampNs()
        );
    }
}
