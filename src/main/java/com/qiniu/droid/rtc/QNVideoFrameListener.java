/*
 * Frame taps for video: raw bytes arrive through onYUVFrameAvailable, and textures arrive through
 * onTextureFrameAvailable with their transform matrix.
 */
package com.qiniu.droid.rtc;

public interface QNVideoFrameListener {
    void onYUVFrameAvailable(byte[] data, QNVideoFrameType type, int width, int height, int rotation, long timestampNs);

    /** Returns the texture to go on with (the given one if unchanged). */
    int onTextureFrameAvailable(int textureId, QNVideoFrameType type, int width, int height, int rotation,
                                long timestampNs, float[] transformMatrix);
}
