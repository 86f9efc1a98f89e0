/*
 * Draws a watermark bitmap over the currently bound framebuffer with OpenGL ES 2.0. draw() builds
 * a vertex matrix that shrinks a full-screen quad to the watermark's size and moves it to its
 * position. It also builds a texture matrix that rotates and flips the image to match the frame's
 * rotation and the flips read from the frame's transform matrix. It then binds the lazily built
 * shader, uploads the bitmap only when its pixels change, and blends the quad with premultiplied
 * alpha scaled by the watermark's opacity. GL objects live on the drawing GL thread; release()
 * frees them and the next draw() rebuilds them.
 */
package com.qiniu.droid.rtc.engine;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.qiniu.droid.rtc.util.GlUtils;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.model.QNVideoWaterMark;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.webrtc.GlShader;
import org.webrtc.GlUtil;
import org.webrtc.RendererCommon;

public class WaterMarkProcessor {
    private static final String TAG = "RTCWaterMarkProcessor";

    /**
     * vex_mat places the full-screen quad on screen, while tex_mat rotates and flips its texture
     * coordinates.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 tex_mat;\n"
                    + "uniform mat4 vex_mat;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "\n"
                    + "void main() {\n"
                    + "    gl_Position = vex_mat *aPosition;\n"
                    + "    vTextureCoord = (tex_mat * aTextureCoord).xy;\n"
                    + "}\n";

    /**
     * Every channel is scaled by uOpacity, which matches the premultiplied blend set in draw().
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "uniform float uOpacity;\n"
                    + "\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(uTexture, vTextureCoord) * uOpacity;\n"
                    + "}\n";

    /**
     * Full-screen quad in clip space, ordered for GL_TRIANGLE_STRIP: bottom-left, bottom-right,
     * top-left, top-right.
     */
    private FloatBuffer vertexBuffer =
            GlUtils.createFloatBuffer(
                    new float[] {
                            -1.0f, -1.0f,
                            1.0f, -1.0f,
                            -1.0f, 1.0f,
                            1.0f, 1.0f
                    });

    /**
     * Texture coordinates that pair each corner above with the matching texture corner.
     */
    private FloatBuffer texCoordBuffer =
            GlUtils.createFloatBuffer(
                    new float[] {
                            0.0f, 0.0f,
                            1.0f, 0.0f,
                            0.0f, 1.0f,
                            1.0f, 1.0f
                    });

    private QNVideoWaterMark watermark;
    /**
     * Private copy of the last uploaded bitmap, compared against each new bitmap to skip redundant
     * uploads.
     */
    private Bitmap watermarkBitmap;
    /**
     * GL texture id; it is 0 until drawQuad() first generates it, and again after release().
     */
    private int watermarkTexture;
    private GlShader shader;
    private int textureLocation;
    private int opacityLocation;
    private int positionHandle;
    private int vertexMatrixLocation;
    private int textureMatrixLocation;
    private int texCoordHandle;

    public void setWaterMark(QNVideoWaterMark qnVideoWaterMark) {
        watermark = qnVideoWaterMark;
    }

    public boolean hasValidWaterMark() {
        return watermark != null && watermark.isValidate();
    }

    public void draw(
            int frameWidth, int frameHeight, int frameRotation, Matrix renderMatrix) {
        if (watermark == null) {
            return;
        }

        // Both matrices take their flip flags from the frame's transform matrix, so the watermark
        // follows mirrored input.
        Matrix archMat =
                buildWaterMarkMatrix(
                        frameWidth,
                        frameHeight,
                        frameRotation,
                        isFlippedVertically(renderMatrix),
                        isFlippedHorizontally(renderMatrix));

        Matrix texMat =
                buildTextureMatrix(
                        frameRotation, isFlippedVertically(renderMatrix), isFlippedHorizontally(renderMatrix));

        // drawQuad() must run before the upload: on its first call it generates watermarkTexture,
        // and the upload writes into that texture.
        drawQuad(archMat, texMat);

        // For rotations of 90 or 270, width and height swap back. With the rotated sizes
        // VideoProcessor passes, 480x640 at 90 asks for a 640x480 bitmap.
        if (!uploadWaterMarkTexture(
                isSideways(frameRotation) ? frameHeight : frameWidth,
                isSideways(frameRotation) ? frameWidth : frameHeight)) {
            // With no bitmap to show, drawing stops here, after drawQuad() has already set up the
            // program and vertex attributes.
            return;
        }

        GlUtils.checkGlError("draw start");

        // Bind our texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, watermarkTexture);

        GLES20.glUniform1i(textureLocation, 0);

        GlUtils.checkGlError("bind texture.");

        // Colour uses premultiplied-alpha blending (ONE, ONE_MINUS_SRC_ALPHA), while destination
        // alpha is replaced by source alpha (ONE, ZERO).
        GLES20.glBlendEquationSeparate(GLES20.GL_FUNC_ADD, GLES20.GL_FUNC_ADD);
        GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ZERO);
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GlUtils.checkGlError("Draw watermark");

        // Blending and the texture binding are reset, so later drawing in the same context starts
        // without them.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private Matrix buildWaterMarkMatrix(
            int frameWidth,
            int frameHeight,
            int frameRotation,
            boolean flipVertical,
            boolean flipHorizontal) {
        float x = watermark.getX();
        float y = watermark.getY();

        // The watermark's width and height trade places for sideways rotations, matching the
        // rotated texture.
        int scalerWidth = !isSideways(frameRotation) ? watermark.getWidth() : watermark.getHeight();
        int scalerHeight = isSideways(frameRotation) ? watermark.getWidth() : watermark.getHeight();

        float scalerRelativeSize = watermark.getRelativeSize();

        Matrix mat = new Matrix();

        // By default the scale is watermark pixels over frame pixels. A 160-pixel-wide mark on a
        // 640-wide frame gives sx 0.25, a quarter of the frame width.
        float sx = scalerWidth * 1.0f / frameWidth;
        float sy = scalerHeight * 1.0f / frameHeight;

        // A positive relative size overrides pixel sizing: the longer side gets that fraction and
        // the other side keeps the aspect ratio. For example, 200x100 with 0.3 gives sx 0.3 and sy
        // 0.15.
        if (scalerRelativeSize > 0) {
            if (scalerWidth > scalerHeight) {
                sy = scalerRelativeSize * (scalerHeight * 1.0f / scalerWidth);
                sx = scalerRelativeSize;
            } else {
                sx = scalerRelativeSize * (scalerWidth * 1.0f / scalerHeight);
                sy = scalerRelativeSize;
            }
        }

        // Shifting by (-(1-sx), 1-sy) after scaling puts the quad in the top-left corner. With sx
        // = sy = 0.25 it spans x -1..-0.5 and y 0.5..1.
        float tranNewX = 1 - sx;
        float tranNewY = 1 - sy;

        // preTranslate and preScale pre-concatenate, so later calls act on the vertices first.
        // Offsets added below are divided by the scale so they come out unscaled.
        mat.preTranslate(-tranNewX, tranNewY);
        mat.preScale(sx, sy);

        // For 90 and 270 the frame's axes are swapped, so x and y trade roles in the offsets and
        // only the vertical flip is consulted in these branches.
        if (frameRotation == 90) {
            if (flipVertical) {
                mat.preTranslate(y * 2 * (1 / sx), x * -2 * (1 / sy));
            } else {
                mat.preTranslate(0, tranNewY * -2 * (1 / sy));
                mat.preTranslate(y * 2 * (1 / sx), x * 2 * (1 / sy));
            }
        } else if (frameRotation == 270) {
            if (flipVertical) {
                mat.preTranslate(tranNewX * 2 * (1 / sx), tranNewY * -2 * (1 / sy));
                mat.preTranslate(y * -2 * (1 / sx), x * 2 * (1 / sy));
            } else {
                mat.preTranslate(tranNewX * 2 * (1 / sx), 0);
                mat.preTranslate(y * -2 * (1 / sx), x * -2 * (1 / sy));
            }
        } else {
            float vertical = -1;
            float horizontal = 1;

            if (flipVertical) {
                // A vertical flip moves the quad to the bottom edge and reverses the y offset, so
                // y is measured from the bottom of the flipped frame.
                mat.preTranslate(0, tranNewY * -2 * (1 / sy));
                vertical = 1;
            }

            if (flipHorizontal) {
                // A horizontal flip moves the quad to the right edge and reverses the x offset in
                // the same way.
                mat.preTranslate(tranNewX * 2 * (1 / sx), 0);
                horizontal = -1;
            }

            // The 2*x/sx offset becomes 2*x in clip space after scaling. So x = 0.1 moves the mark
            // 0.2 of the 2-wide clip range, a tenth of the frame, to the right, and y moves it
            // down.
            mat.preTranslate(horizontal * 2 * x * (1 / sx), vertical * 2 * y * (1 / sy));
        }

        return mat;
    }

    private Matrix buildTextureMatrix(
            int frameRotation, boolean flipVertical, boolean flipHorizontal) {
        Matrix mat = new Matrix();
        // Rotation and flips are applied about the texture centre (0.5, 0.5) by translating there
        // and back.
        mat.preTranslate(0.5f, 0.5f);
        mat.preRotate(frameRotation % 360);

        // Without a vertical flip in the frame, the texture's y axis is inverted here; a
        // vertically flipped frame leaves it as is.
        if (!flipVertical) {
            mat.preScale(1f, -1f);
        }

        if (flipHorizontal) {
            mat.preScale(-1f, 1f);
        }

        mat.preTranslate(-0.5f, -0.5f);

        return mat;
    }

    /**
     * The shader and texture are created lazily on the first draw. After release() they are
     * rebuilt on the next draw.
     */
    private void drawQuad(Matrix vexMat, Matrix texMat) {
        if (shader == null) {
            shader = new GlShader(VERTEX_SHADER, FRAGMENT_SHADER);
            textureLocation = shader.getUniformLocation("uTexture");
            opacityLocation = shader.getUniformLocation("uOpacity");
            positionHandle = shader.getAttribLocation("aPosition");
            vertexMatrixLocation = shader.getUniformLocation("vex_mat");
            textureMatrixLocation = shader.getUniformLocation("tex_mat");
            texCoordHandle = shader.getAttribLocation("aTextureCoord");
            // The texture is generated together with the shader, so both share one lifetime and
            // release() resets both.
            watermarkTexture = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
        }

        shader.useProgram();

        // Alpha 0..255 maps to opacity 0..1, so 128 gives about 0.5.
        GLES20.glUniform1f(opacityLocation, watermark.getAlpha() / 255f);
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false,
                RendererCommon.convertMatrixFromAndroidGraphicsMatrix(texMat), 0);
        GLES20.glEnableVertexAttribArray(positionHandle);

        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false,
                RendererCommon.convertMatrixFromAndroidGraphicsMatrix(vexMat), 0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
    }

    private boolean uploadWaterMarkTexture(int width, int height) {
        if (watermark == null) {
            Logger.debug(TAG, "no settings for watermarkTexture");
            return false;
        }

        // The watermark renders a bitmap for the requested size; null means there is nothing to
        // draw, and draw() stops after this returns false.
        Bitmap newBitmap = watermark.getWatermarkBitmap(width, height);

        if (newBitmap == null) {
            Logger.debug(TAG, "no resources for watermarkTexture");
            return false;
        }

        // Upload happens only for the first bitmap or when pixels differ from the cached copy, so
        // an identical bitmap each frame reuses the existing texture.
        if (watermarkBitmap == null || !newBitmap.sameAs(watermarkBitmap)) {
            // A copy is cached because newBitmap itself is recycled below.
            watermarkBitmap = newBitmap.copy(newBitmap.getConfig(), false);

            ByteBuffer buf = IdGenerator.toByteBuffer(newBitmap);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, watermarkTexture);
            // glTexImage2D reallocates the bound texture's storage, so a bitmap whose size changed
            // is handled by the same call.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,newBitmap.getWidth(),
                    newBitmap.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);

            GlUtils.checkGlError("upload image");

            Logger.info(TAG, "upload " + newBitmap.getWidth() + "x" + newBitmap.getHeight());
        }

        // newBitmap is recycled on every call, whether or not it was uploaded.
        if (!newBitmap.isRecycled()) {
            newBitmap.recycle();
        }

        return true;
    }

    private boolean isSideways(int frameRotation) {
        // Angles are taken modulo 360, so 450 counts as sideways just like 90.
        int mod = frameRotation % 360;
        return mod == 90 || mod == 270;
    }

    private boolean isFlippedVertically(Matrix renderMatrix) {
        float[] values = new float[9];
        renderMatrix.getValues(values);
        // Index 4 is the y scale of an android.graphics.Matrix; only an exact -1 counts as
        // flipped.
        return values[4] == -1f;
    }

    private boolean isFlippedHorizontally(Matrix renderMatrix) {
        float[] values = new float[9];
        renderMatrix.getValues(values);
        // Index 0 is the x scale; again only an exact -1 counts as flipped.
        return values[0] == -1f;
    }

    public void release() {
        if (shader != null) {
            shader.release();
            // Clearing the shader makes the next drawQuad() rebuild the program and generate a new
            // texture.
            shader = null;
        }

        if (watermarkTexture > 0) {
            GLES20.glDeleteTextures(1, new int[]{watermarkTexture}, 0);
            watermarkTexture = 0;
        }

        if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
            watermarkBitmap.recycle();
            // With the cached copy gone, the next upload always sends the bitmap again.
            watermarkBitmap = null;
        }

        Logger.verbose(TAG, "release()");
    }
}
