/*
 * A TextureView that acts as a frame sink: frames arriving between init and release are counted
 * and all others are ignored. The stored scaling type is only returned by its getter.
 */
package com.qiniu.droid.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/** A view a video track plays into (QNCameraVideoTrack.play, QNRemoteVideoTrack.play). */
public class QNTextureView extends TextureView implements QNRenderView, VideoSink {
    /**
     * Starts as SCALE_ASPECT_FILL.
     */
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    private volatile boolean initialized;
    private volatile long framesRendered;

    public QNTextureView(Context context) {
        super(context);
    }

    public QNTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ready to render on the engine's EGL context. */
    public void init(EglBase.Context eglContext, RendererCommon.RendererEvents events) {
        // The arguments are ignored; only the ready flag is set.
        initialized = true;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public RendererCommon.ScalingType getScalingType() {
        return scalingType;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // Frames that arrive before init or after release leave the count unchanged.
        if (initialized) {
            framesRendered++;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public long getFramesRendered() {
        return framesRendered;
    }

    public void release() {
        // Only the flag changes. The count so far is kept, and counting resumes if init is called
        // again.
        initialized = false;
    }
}
