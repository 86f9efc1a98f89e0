// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

public class GlTextureFrameBuffer {
    private int width;
    private int height;

    public GlTextureFrameBuffer(int pixelFormat) {
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getTextureId() {
        // Always 0; no texture is created here.
        return 0;
    }

    public int getFrameBufferId() {
        return 0;
    }

    public void release() {
    }
}
