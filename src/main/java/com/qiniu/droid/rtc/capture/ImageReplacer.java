/*
 * Produces a substitute video stream from a still image. While an image is set, a loop on the
 * given handler re-delivers one GL texture holding that image as a new frame every interval.
 * Camera frames report their size and timestamp through updateFrame, so the replacement frames
 * match the live resolution and carry on its timeline. Image, consumer and loop changes are posted
 * to the handler and run on its thread in posting order, and the consumer receives frames on that
 * thread.
 */
package com.qiniu.droid.rtc.capture;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.droid.rtc.util.BitmapUtils;
import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.util.Tracer;
import com.qiniu.droid.rtc.model.QNImage;

import java.nio.ByteBuffer;

import org.webrtc.GlUtil;
import org.webrtc.TextureBufferImpl;
import org.webrtc.VideoFrame;
import org.webrtc.YuvConverter;

public class ImageReplacer {
    private FrameConsumer consumer;
    private FrameInfo frameInfo = new FrameInfo();
    private RenderLoop renderLoop = new RenderLoop();
    private Handler handler;
    private QNImage image;
    private VideoFrame.TextureBuffer textureBuffer;
    private int textureId;
    private YuvConverter yuvConverter = new YuvConverter();
    /**
     * The default is 100,000,000 ns, which is a 100 ms period, or 10 frames per second.
     */
    private long frameIntervalNs = 100000000L;

    public ImageReplacer(Handler handler) {
        this.handler = handler;
    }

    public void updateFrame(VideoFrame videoFrame) {
        // Called for each camera frame. A change in rotated size marks the texture buffer to be
        // rebuilt on the next loop tick.
        frameInfo.timestampNs = videoFrame.getTimestampNs();
        if (frameInfo.width != videoFrame.getRotatedWidth() || frameInfo.height != videoFrame.getRotatedHeight()) {
            frameInfo.dirty = true;
        }
        frameInfo.width = videoFrame.getRotatedWidth();
        frameInfo.height = videoFrame.getRotatedHeight();
    }

    public void setFrameRate(int frameRate) {
        if (frameRate > 0) {
            // Integer math truncates the millisecond step: 30 fps gives 1000 / 30 = 33 ms, so
            // 33,000,000 ns. A rate of zero or below keeps the previous interval.
            frameIntervalNs = 1000 / frameRate * 1000000;
        }
    }

    public void setReplaceObserver(FrameConsumer consumer) {
        handler.post(() -> applyReplaceObserver(consumer));
    }

    private void applyReplaceObserver(FrameConsumer consumer) {
        Logger.debug("VideoTrackImageReplacer", "setReplaceImageObserver");
        this.consumer = consumer;
    }

    /**
     * Posting order matters: the image is set before uploadImage reads it. The loop is stopped and
     * restarted on the handler thread, in call order, so at most one loop runs.
     */
    public void setReplaceImage(QNImage image) {
        handler.post(() -> applyReplaceImage(image));
        if (image == null) {
            handler.post(() -> handler.removeCallbacks(renderLoop));
        } else {
            handler.post(this::uploadImage);
            // A pending loop is removed before posting, so repeated calls keep a single loop.
            handler.post(() -> {
                handler.removeCallbacks(renderLoop);
                handler.postDelayed(renderLoop, frameIntervalNs / 1000000);
            });
        }
    }

    private void applyReplaceImage(QNImage image) {
        Logger.debug("VideoTrackImageReplacer", "setReplaceImage " + image);
        this.image = image;
    }

    public void release() {
        // The loop stop is posted to the handler, while the texture and the converter are released
        // on the calling thread straight away.
        setReplaceImage(null);
        if (textureId > 0) {
            int[] textures = {textureId};
            GLES20.glDeleteTextures(1, textures, 0);
            textureId = 0;
        }
        yuvConverter.release();
        Logger.debug("VideoTrackImageReplacer", "release");
    }

    /**
     * Flips texture coordinates vertically about the centre. A point with y = 0 is shifted to
     * -0.5, negated to 0.5 and shifted back to 1.0, so y becomes 1 - y.
     */
    private Matrix createFlipMatrix() {
        Matrix matrix = new Matrix();
        matrix.preTranslate(0.5f, 0.5f);
        matrix.preScale(1f, -1f);
        matrix.preTranslate(-0.5f, -0.5f);
        return matrix;
    }

    private void uploadImage() {
        // Runs on the handler thread after the image has been set. The texture id is generated
        // once and refilled by later uploads.
        if (textureId <= 0) {
            textureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
        }
        // The bitmap is requested at the last camera frame size; both values stay 0 until
        // updateFrame has run.
        Bitmap textureBitmap = image.getImageBitmap(frameInfo.width, frameInfo.height);
        ByteBuffer textureBuffer = BitmapUtils.toBuffer(textureBitmap);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, textureBitmap.getWidth(), textureBitmap.getHeight(),
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, textureBuffer);
        Tracer.mark("upload image");
        // The bitmap is recycled once its pixels are in the texture; after that only its width and
        // height are read.
        if (!textureBitmap.isRecycled()) {
            textureBitmap.recycle();
        }

        Logger.debug("VideoTrackImageReplacer", "texture " + textureId + " with resolution "
                + textureBitmap.getWidth() + "x" + textureBitmap.getHeight());
    }

    private class RenderLoop implements Runnable {
        @Override
        public void run() {
            // Without a consumer or an image, a tick delivers nothing but still reschedules
            // itself, so the loop keeps running until its callbacks are removed.
            if (consumer != null && image != null) {
                // The buffer wraps the shared texture. It is built when first needed and rebuilt
                // after the camera size changes.
                if (textureBuffer == null || frameInfo.dirty) {
                    Logger.debug("VideoTrackImageReplacer",
                            "texture buffer resolution " + frameInfo.width + "x" + frameInfo.height);
                    if (textureBuffer != null) {
                        textureBuffer.release();
                        frameInfo.dirty = false;
                    }
                    textureBuffer = new TextureBufferImpl(frameInfo.width, frameInfo.height,
                            VideoFrame.TextureBuffer.Type.RGB, textureId, createFlipMatrix(),
                            new Handler(Looper.myLooper()), yuvConverter, null);
                }
                // Each frame moves the timestamp one interval past the latest value. While camera
                // frames arrive, updateFrame resets that value to the camera's time.
                frameInfo.timestampNs += frameIntervalNs;
                consumer.deliverFrame(new VideoFrame(textureBuffer, 0, frameInfo.timestampNs));
            }
            handler.postDelayed(this, frameIntervalNs / 1000000);
        }
    }

    private class FrameInfo {
        long timestampNs;
        int width;
        int height;
        /**
         * Set when the camera size changes; cleared only when an existing buffer is released and
         * rebuilt.
         */
        boolean dirty;
    }

    public interface FrameConsumer {
        void deliverFrame(VideoFrame frame);
    }
}
