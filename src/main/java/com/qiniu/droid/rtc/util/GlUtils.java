/*
 * OpenGL ES 2.0 helpers. One logs the pending GL error after a named step. The other packs
 * coordinates into the native-order direct buffer that GL calls read.
 */
package com.qiniu.droid.rtc.util;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtils {
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Logger.error("GlUtils", op + ": glError " + error);
        }
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Four bytes per float, so a quad's 8 coordinates take 32 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        // Rewinds so that GL reads from the first coordinate, not from past the last one put.
        fb.position(0);
        return fb;
    }
}
