/*
 * The send-side counterpart of FrameCipher: each method works on caller-owned ByteBuffers with
 * explicit sizes and returns an int.
 */
package com.qiniu.droid.rtc.format;

import java.nio.ByteBuffer;

/** Encrypts sent audio frames (end-to-end encryption hook). */
public interface FrameEncryptor {
    int writeHeader(ByteBuffer header, int maxSize);

    int encrypt(ByteBuffer frame, int frameSize, ByteBuffer encrypted);

    int maxHeaderSize(int frameSize);
}
