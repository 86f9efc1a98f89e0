// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

import java.nio.ByteBuffer;

/** The fork's hook for encrypting sent frames. */
public class FrameEncryptorImpl {
    public static class EncryptorInfo {
        public ByteBuffer frame;
        public int frameSize;
        public ByteBuffer encryptedFrame;
        public int encryptedSize;
    }

    public interface EncryptorObserver {
        int Encrypt(EncryptorInfo info);

        int GetMaxByteSize(int frameSize);
    }

    public FrameEncryptorImpl(EncryptorObserver observer) {
    }
}
