/*
 * Source for a video track fed by the app. Its capturer does nothing, so no frames come from a
 * device. Each non-null frame passed to pushFrame only raises a counter that getPushedFrames
 * reads. It reports VIDEO_EXTERNAL, the type for which MediaEngine.findSource builds it.
 */
package com.qiniu.droid.rtc.capture;

import android.content.Context;

import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNVideoFrame;

import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

/** Video the app pushes itself (QNCustomVideoTrack.pushVideoFrame). */
public class CustomVideoSource extends BaseCaptureSource {
    /**
     * A plain long, counted from construction and never reset.
     */
    private long pushedFrames;

    public CustomVideoSource(Context context, PeerConnectionFactory factory, EglBase.Context eglContext) {
        super("VideoTrackExternal", context, factory, eglContext);
    }

    @Override
    public QNSourceType getSourceType() {
        return QNSourceType.VIDEO_EXTERNAL;
    }

    @Override
    VideoCapturer createCapturer() {
        // Every capturer method is empty, so any start, stop, format change or dispose made
        // through this capturer has no effect.
        return new VideoCapturer() {
            @Override
            public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
            }

            @Override
            public void startCapture(int width, int height, int framerate) {
            }

            @Override
            public void stopCapture() {
            }

            @Override
            public void changeCaptureFormat(int width, int height, int framerate) {
            }

            @Override
            public void dispose() {
            }

            @Override
            public boolean isScreencast() {
                return false;
            }
        };
    }

    /** Counts the frame; the stand-in WebRTC has no encoder to hand it to. */
    public void pushFrame(QNVideoFrame frame) {
        // Null frames are skipped and are not counted.
        if (frame != null) {
            pushedFrames++;
        }
    }

    public long getPushedFrames() {
        return pushedFrames;
    }
}
