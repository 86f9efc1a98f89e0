/*
 * All three methods take caller-owned ByteBuffers with explicit sizes; getMaxDecryptedSize gives
 * an upper bound a caller can size the frame buffer by.
 */
package com.qiniu.droid.rtc.format;

import java.nio.ByteBuffer;

/** Decrypts received audio frames (end-to-end encryption hook). */
public interface FrameCipher {
    void consumeTrailer(ByteBuffer trailer, int size);

    int decrypt(ByteBuffer encrypted, int encryptedSize, ByteBuffer frame);

    int getMaxDecryptedSize(int encryptedSize);
}
