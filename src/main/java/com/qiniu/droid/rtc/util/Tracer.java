/*
 * One-call wrapper that tags a GL step by name and passes it to GlUtils.checkGlError.
 */
package com.qiniu.droid.rtc.util;

import android.opengl.GLES20;

/** Marks a GL step: logs any pending GL error under its name. */
public class Tracer {
    public static void mark(String op) {
        GlUtils.checkGlError(op);
    }
}
