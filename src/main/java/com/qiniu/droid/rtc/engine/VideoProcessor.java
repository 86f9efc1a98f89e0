/*
 * Post-processes captured camera frames on the GL thread and rewrites each texture frame in place,
 * so later consumers see a processed RGB texture. Frames arrive through onFrame(). When a
 * BeautyFilter exists they pass through it; otherwise the input texture is simply copied. In both
 * cases any valid watermark from WaterMarkProcessor is drawn on top into the same offscreen
 * framebuffer. Beauty settings can change from any thread and are applied lazily on the next frame
 * through a dirty flag. init() and release() create and free GL objects and so need the GL context
 * current. dispose() only stops further frames.
 */
package com.qiniu.droid.rtc.engine;

import android.content.Context;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.WorkerThread;

import com.qiniu.droid.beauty.BeautyFilter;
import com.qiniu.droid.rtc.util.FeatureFlags;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.QNBeautySetting;
import com.qiniu.droid.rtc.model.QNVideoWaterMark;

import org.webrtc.GlRectDrawer;
import org.webrtc.GlTextureFrameBuffer;
import org.webrtc.TextureBufferImpl;
import org.webrtc.VideoFrame;
import org.webrtc.VideoFrameDrawer;
import org.webrtc.VideoSink;
import org.webrtc.YuvConverter;

/**
 * 视频美颜与水印处理
 */
public class VideoProcessor implements CaptureListener {
    private static final String TAG = "RTCVideoProcessor";

    private QNBeautySetting beautySetting;

    private BeautyFilter beautyFilter;
    /**
     * Offscreen RGBA target whose texture replaces the frame's texture once a frame is processed;
     * processFrame() sizes it lazily.
     */
    private GlTextureFrameBuffer frameBuffer = new GlTextureFrameBuffer(GLES20.GL_RGBA);
    /**
     * Size of the last processed frame. release() resets it to 0x0, which forces the framebuffer
     * to be resized on the next frame.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * Set by setBeautySetting() on any thread and cleared on the frame thread, so a new setting
     * reaches the filter at the start of the next processed frame.
     */
    private volatile boolean beautyDirty = false;
    private VideoFrameDrawer frameDrawer;
    private GlRectDrawer rectDrawer;
    private YuvConverter yuvConverter;
    /**
     * Once dispose() sets this, onFrame() ignores every frame; nothing clears it again.
     */
    private boolean disposed = false;
    private WaterMarkProcessor waterMarkProcessor = new WaterMarkProcessor();

    private final Context context;

    public VideoProcessor(Context context) {
        this.context = context;

        frameDrawer = new VideoFrameDrawer();
        rectDrawer = new GlRectDrawer();
        yuvConverter = new YuvConverter();
    }

    public void setWaterMark(QNVideoWaterMark waterMark) {
        waterMarkProcessor.setWaterMark(waterMark);
    }

    public void setBeautySetting(QNBeautySetting beauty) {
        Logger.verbose(TAG, "setBeautySetting()");
        beautySetting = beauty;
        beautyDirty = true;
    }

    public void init() {
        // When this flag check fails, no filter is created here. With beautyFilter null,
        // processFrame() takes the plain copy path.
        if (FeatureFlags.isEnabled(true)) {
            Logger.info(TAG, "using the built-in fb");
            this.beautyFilter = new BeautyFilter();
        }

        if (beautyFilter != null) {
            // The filter is released before init, so it starts from a released state, including on
            // a repeated init().
            beautyFilter.release();
            beautyFilter.init(context.getApplicationContext(), IdGenerator.getBeautyConfig(context), 0);
            beautyFilter.setSoftwareMode(!IdGenerator.isHardwareSupported(context));
            // glGetError() reads and clears the pending GL error flag, so errors raised during
            // filter setup do not surface in later GL checks.
            GLES20.glGetError();
        }
    }

    public void release() {
        if (beautyFilter != null) {
            beautyFilter.release();
            GLES20.glGetError();
        }

        frameBuffer.release();
        waterMarkProcessor.release();
        yuvConverter.release();
        rectDrawer.release();
        frameDrawer.release();

        // Zeroed so the next processed frame sees a size change and reallocates the framebuffer.
        frameWidth = 0;
        frameHeight = 0;
    }

    public void dispose() {
        Logger.verbose(TAG, "dispose()");
        if (disposed) {
            return;
        }

        disposed = true;
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        if (disposed) {
            return;
        }

        // Only texture-backed frames are processed; any other buffer passes through untouched.
        if (!(videoFrame.getBuffer() instanceof VideoFrame.TextureBuffer)) {
            return;
        }

        processFrame(videoFrame);
    }

    @WorkerThread
    private void processFrame(VideoFrame videoFrame) {
        VideoFrame.TextureBuffer buffer = (VideoFrame.TextureBuffer) videoFrame.getBuffer();

        int frameWidth = buffer.getWidth();
        int frameHeight = buffer.getHeight();
        // The input texture id is read before the buffer is rewritten to point at the processed
        // texture.
        int oldTextureId = buffer.getTextureId();

        if (beautyFilter != null) {
            if (beautyDirty) {
                beautyDirty = false;
                // The pending setting is applied here on the frame thread, where the filter is
                // used, rather than in setBeautySetting().
                applyBeautySetting(beautySetting);
            }

            // The framebuffer and filter are resized only when the frame size changes, for example
            // on a switch from 640x480 to 1280x720 capture.
            if (this.frameWidth != frameWidth || this.frameHeight != frameHeight) {
                this.frameWidth = frameWidth;
                this.frameHeight = frameHeight;

                frameBuffer.setSize(this.frameWidth, this.frameHeight);

                beautyFilter.updateSize(context.getApplicationContext(), this.frameWidth, this.frameHeight);

                Logger.verbose(TAG, "texture for beauty " + frameBuffer.getTextureId());
            }

            int targetTextureId = frameBuffer.getTextureId();

            // A zero id means the framebuffer has no texture yet; the frame then leaves unchanged
            // with its original texture.
            if (targetTextureId == 0) {
                return;
            }

            // Binding the framebuffer first sends the filter and watermark output into
            // frameBuffer's texture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFrameBufferId());
            beautyFilter.process(oldTextureId, frameWidth, frameHeight, targetTextureId);

            if (waterMarkProcessor.hasValidWaterMark()) {
                waterMarkProcessor.draw(
                        videoFrame.getRotatedWidth(), videoFrame.getRotatedHeight(),
                        videoFrame.getRotation(), buffer.getTransformMatrix());
            }

            // Rebinding framebuffer 0 undoes the earlier bind, so later drawing on this thread no
            // longer lands in frameBuffer.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            GLES20.glGetError();

            // Rewriting the buffer in place hands the processed RGB texture to whatever consumes
            // this frame next. The frame's transform matrix and rotation stay as they were.
            buffer.setType(VideoFrame.TextureBuffer.Type.RGB);
            buffer.setTextureId(targetTextureId);
        } else {
            if (this.frameWidth != frameWidth || this.frameHeight != frameHeight) {
                this.frameWidth = frameWidth;
                this.frameHeight = frameHeight;

                frameBuffer.setSize(this.frameWidth, this.frameHeight);
            }

            int targetTextureId = frameBuffer.getTextureId();

            if (targetTextureId == 0) {
                return;
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFrameBufferId());
            // The input texture is wrapped as an OES buffer with an identity matrix and rotation
            // 0, so drawFrame copies it into the bound framebuffer without rotating or
            // transforming it.
            VideoFrame oesFrame = new VideoFrame(new TextureBufferImpl(this.frameWidth,
                    this.frameHeight, VideoFrame.TextureBuffer.Type.OES, buffer.getTextureId(), new Matrix(),
                    new Handler(Looper.myLooper()), yuvConverter, null), 0, videoFrame.getTimestampNs());

            frameDrawer.drawFrame(oesFrame, rectDrawer);

            if (waterMarkProcessor.hasValidWaterMark()) {
                waterMarkProcessor.draw(
                        videoFrame.getRotatedWidth(), videoFrame.getRotatedHeight(),
                        videoFrame.getRotation(), buffer.getTransformMatrix());
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            GLES20.glGetError();

            buffer.setType(VideoFrame.TextureBuffer.Type.RGB);
            buffer.setTextureId(targetTextureId);
        }
    }

    private void applyBeautySetting(QNBeautySetting beauty) {
        float whitenLevel = 0;
        float redLevel = 0;
        float smoothLevel = 0;

        // A null or disabled setting skips this block, so 0 is pushed to the filter for all three
        // levels.
        if (beauty != null && beauty.isEnabled()) {
            // Whiten is capped at 1 and then halved, so 0.6 becomes 0.3 and 1.5 becomes 0.5.
            whitenLevel = (beauty.getWhiten() > 1f ? 1f : beauty.getWhiten()) / 2.0f;
            redLevel = beauty.getRedden();
            smoothLevel = beauty.getSmoothLevel();
            // Smooth level is floored at 0.01, so an enabled setting with smoothing 0 still passes
            // 0.01 to the filter.
            if (smoothLevel < 0.01f) {
                smoothLevel = 0.01f;
            }
        }

        beautyFilter.setWhiten(whitenLevel);
        beautyFilter.setRedden(redLevel);
        beautyFilter.setSmoothLevel(smoothLevel);
    }
}
