// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

import java.nio.ByteBuffer;

/** The fork's hook for decrypting received frames. */
public class FrameDecryptorImpl {
    public static class DecryptorInfo {
        public ByteBuffer frame;
        public int frameSize;
        public ByteBuffer encryptedFrame;
        public int encryptedSize;
    }

    public interface DecryptorObserver {
        int Decrypt(DecryptorInfo info);

        int GetMaxByteSize(int encryptedSize);
    }

    public FrameDecryptorImpl(DecryptorObserver observer) {
    }
}
