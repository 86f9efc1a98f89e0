/*
 * Copies a bitmap's pixels into a direct buffer by delegating to IdGenerator.toByteBuffer.
 */
package com.qiniu.droid.rtc.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class BitmapUtils {
    public static ByteBuffer toBuffer(Bitmap bitmap) {
        return IdGenerator.toByteBuffer(bitmap);
    }
}
