/*
 * Screen-sharing source that supplies BaseCaptureSource with a screen capturer, cached so repeated
 * createCapturer calls return the same instance until dispose. When QNScreenVideoTrack reports
 * screen capture unsupported it returns null, and the base startCapture logs the failure and
 * returns.
 */
package com.qiniu.droid.rtc.capture;

import android.content.Context;

import com.qiniu.droid.rtc.QNScreenVideoTrack;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.screen.ScreenCapturer;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;

public class ScreenCaptureSource extends BaseCaptureSource {
    private VideoCapturer screenCapturer;

    public ScreenCaptureSource(Context context, PeerConnectionFactory factory, EglBase.Context eglContext) {
        super("VideoTrackScreen", context, factory, eglContext);
    }

    @Override
    public QNSourceType getSourceType() {
        return QNSourceType.VIDEO_SCREEN;
    }

    @Override
    VideoCapturer createCapturer() {
        if (screenCapturer != null) {
            return screenCapturer;
        }
        if (QNScreenVideoTrack.isScreenCaptureSupported()) {
            screenCapturer = ScreenCapturer.ScreenCapturerFactory.create();
        }
        return screenCapturer;
    }

    @Override
    public void dispose(DisposeListener disposeCompletion) {
        // Base teardown runs first, so capture is stopped before the cached capturer is disposed
        // and cleared for the next start.
        super.dispose(disposeCompletion);
        if (screenCapturer != null) {
            screenCapturer.dispose();
            screenCapturer = null;
        }
    }
}
