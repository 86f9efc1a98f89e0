/*
 * Holds one video frame, either as an NV21 byte buffer or as a texture, along with its size,
 * rotation and nanosecond timestamp. Each static factory fills the fields for its kind and sets
 * type to match.
 */
package com.qiniu.droid.rtc;

import com.qiniu.droid.rtc.model.QNTexture;

public class QNVideoFrame {

    public QNVideoFrameType type;
    public byte[] buffer;
    public QNTexture texture;
    public int width;
    public int height;
    public int rotation;
    public long timestampNs;

    public static QNVideoFrame createFromNV21(byte[] data, int width, int height, int rotation, long timestampNs) {
        QNVideoFrame frame = new QNVideoFrame();
        frame.type = QNVideoFrameType.YUV_NV21;
        // The array itself is stored, not copied, so later writes to data show in the frame.
        frame.buffer = data;
        frame.width = width;
        frame.height = height;
        frame.rotation = rotation;
        frame.timestampNs = timestampNs;
        return frame;
    }

    public static QNVideoFrame createFromTextureRGB(QNTexture texture, int width, int height, int rotation, long timestampNs) {
        QNVideoFrame frame = new QNVideoFrame();
        // Any texture type other than RGB is marked TEXTURE_OES. A null texture throws
        // NullPointerException here, and buffer stays null for texture frames.
        if (texture.type == QNTexture.TextureType.RGB) {
            frame.type = QNVideoFrameType.TEXTURE_RGB;
        } else {
            frame.type = QNVideoFrameType.TEXTURE_OES;
        }
        frame.texture = texture;
        frame.width = width;
        frame.height = height;
        frame.rotation = rotation;
        frame.timestampNs = timestampNs;
        return frame;
    }

    @Override
    public String toString() {
        // The buffer uses the array's default toString, so the output shows its type and identity
        // hash, not its bytes.
        return "QNVideoFrame{" +
                "type=" + type +
                ", buffer=" + buffer +
                ", texture=" + texture +
                ", width=" + width +
                ", height=" + height +
                ", rotation=" + rotation +
                ", timestampNs=" + timestampNs +
                '}';
    }
}
