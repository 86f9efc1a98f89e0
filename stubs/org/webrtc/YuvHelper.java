// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

import java.nio.ByteBuffer;

public class YuvHelper {
    /** Copies the planes into dst (rotation is not applied in the stand-in). */
    public static void I420Rotate(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU,
                                  ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int width, int height,
                                  int rotationMode) {
        // Strides are ignored, so row padding is copied as is.
        dst.clear();
        dst.put(srcY.duplicate());
        dst.put(srcU.duplicate());
        dst.put(srcV.duplicate());
    }
}
