/*
 * Wraps a WebRTC capturer supplied by a subclass through createCapturer and turns it into a video
 * source that tracks can be built from. The first startCapture (or the first after dispose) builds
 * the capturer, the video source, a SurfaceTextureHelper thread named "CaptureThread" and an
 * ImageReplacer bound to that thread's handler. Later starts and stops reuse them, with the
 * capturing flag keeping start and stop from repeating. Frames passed to deliverFrame2 go through
 * a FrameForwarder to the sink set by addSink. dispose stops capture, releases the handler on the
 * capture thread, and frees the source and helper.
 */
package com.qiniu.droid.rtc.capture;

import android.content.Context;

import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.util.RtcConfig;
import com.qiniu.droid.rtc.format.VideoFormat;
import com.qiniu.droid.rtc.renderer.relay.FrameForwarder;

import org.webrtc.EglBase;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;

/**
 * Base for camera-like sources: creates the WebRTC capturer, video source and capture thread
 * lazily on the first start, then keeps them until dispose so a later start reuses them.
 */
public abstract class BaseCaptureSource extends TrackSource {
    /**
     * Built together with the capturer on the capture thread's handler; each start passes it the
     * requested fps, and dispose releases it on that same thread.
     */
    protected ImageReplacer captureHandler;
    /**
     * Set only after capturer.startCapture returns, and cleared only when capturer.stopCapture
     * does not throw, so a failed stop leaves it true and a later stopCapture tries again.
     */
    private boolean capturing = false;
    private VideoCapturer capturer;
    private SurfaceTextureHelper surfaceHelper;
    private VideoSource videoSource;
    private EglBase.Context eglContext;
    /**
     * Created once in the constructor and shared by addSink, setPreviewEnabled and deliverFrame2,
     * so the sink and enabled state outlive dispose and any rebuild.
     */
    private FrameForwarder frameRenderer;
    /**
     * Kept even when no video source exists yet; startCapture does not apply it when it creates
     * the source, so a format set earlier only appears through getOutputFormat.
     */
    private VideoFormat outputFormat;
    private boolean adaptEnabled;

    BaseCaptureSource(String tag, Context context, PeerConnectionFactory factory, EglBase.Context eglContext) {
        super(tag, context, factory);
        this.eglContext = eglContext;
        frameRenderer = new FrameForwarder();
    }

    public EglBase.Context getEglContext() {
        return eglContext;
    }

    public void addSink(VideoSink sink) {
        frameRenderer.setTarget(sink);
    }

    public void setPreviewEnabled(boolean enabled) {
        frameRenderer.setEnabled(enabled);
    }

    /**
     * Takes effect only if set before the first startCapture, because the video source is created
     * only once.
     */
    public void setAdaptEnabled(boolean adaptEnabled) {
        this.adaptEnabled = adaptEnabled;
    }

    public void startCapture(int width, int height, int fps) {
        Logger.info(tag, "startCapture()");
        if (capturing) {
            Logger.info(tag, "capturer has already started.");
            return;
        }
        // Components are built only while capturer is null, which is the first start or a start
        // after dispose; if createCapturer returns null nothing is built, the check below logs and
        // returns, and the next call retries.
        if (capturer == null) {
            capturer = createCapturer();
            if (capturer != null) {
                if (videoSource != null) {
                    Logger.info(tag, "create video source again. it seems impossible, please check!!!!");
                }
                if (adaptEnabled) {
                    videoSource = factory.createVideoSource(capturer.isScreencast(), true
                            , RtcConfig.getInstance().getCaptureConfig());
                } else {
                    /**
                     * 创建视频采集源
                     */
                    videoSource = factory.createVideoSource(capturer.isScreencast());
                }
                /**
                 * 创建采集handler相关，这是WebRTC原生代码
                 */
                surfaceHelper = SurfaceTextureHelper.create("CaptureThread", getEglContext());
                // Must come after the source and helper exist, because the capturer is wired to
                // the helper's thread and to the source's capturer observer, which is how its
                // frames reach the video source.
                capturer.initialize(surfaceHelper, context, videoSource.getCapturerObserver());
                captureHandler = new ImageReplacer(surfaceHelper.getHandler());
            }
        }
        if (capturer == null) {
            Logger.error(tag, "Failed to create capture");
            return;
        }
        Logger.debug(tag, "startCapture [" + width + "x" + height + "@" + fps + "]");
        /**
         * 调用WebRTC原生API开始采集视频
         */
        capturer.startCapture(width, height, fps);
        // captureHandler is non-null here, because it is assigned whenever the capturer is created
        // and the null-capturer case has already returned.
        captureHandler.setFrameRate(fps);
        capturing = true;
    }

    public void stopCapture() {
        Logger.info(tag, "stopCapture()");
        if (!capturing) {
            Logger.info(tag, "video capturer hasn't started.");
            return;
        }
        if (capturer == null) {
            Logger.warn(tag, "video capturer null.");
            return;
        }
        try {
            capturer.stopCapture();
            capturing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applied at once only if a video source exists; when one does, videoFormat must be non-null
     * because its width, height and fps are read.
     */
    public void setOutputFormat(VideoFormat videoFormat) {
        outputFormat = videoFormat;
        if (videoSource != null) {
            Logger.debug(tag, "setSourceFormat " + videoFormat);
            videoSource.adaptOutputFormat(videoFormat.width, videoFormat.height, videoFormat.fps);
        }
    }

    @Override
    public MediaStreamTrack createTrack(String id) {
        // Returns null until the first successful startCapture has created the video source.
        if (videoSource != null) {
            return factory.createVideoTrack(id, videoSource);
        }
        return null;
    }

    @Override
    public void dispose(DisposeListener completeCallback) {
        // Teardown order matters: capture stops first, then the handler is released on the
        // helper's thread while this call waits for that task, and the helper is disposed last
        // because releasing needs its handler.
        stopCapture();
        if (surfaceHelper != null) {
            ThreadUtils.invokeAtFrontUninterruptibly(surfaceHelper.getHandler(), () -> {
                releaseCaptureHandler();
            });
        }
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        if (surfaceHelper != null) {
            surfaceHelper.dispose();
            surfaceHelper = null;
        }
        // Clearing the capturer makes the next startCapture rebuild the capturer, source and
        // helper from scratch.
        capturer = null;
    }

    private void releaseCaptureHandler() {
        if (captureHandler != null) {
            captureHandler.release();
        }
    }

    public VideoFormat getOutputFormat() {
        return outputFormat;
    }

    /**
     * Package-level entry for frames to reach the preview sink; FrameForwarder decides whether the
     * frame is passed on, based on its target and enabled state.
     */
    void deliverFrame2(VideoFrame f) {
        if (frameRenderer != null) {
            /**
             * 投递数据到渲染器
             */
            frameRenderer.onFrame(f);
        }
    }
    /**
     * 创建具体的视频采集器，这里是抽象方法，需要子类具体实现
     */
    abstract VideoCapturer createCapturer();
}
