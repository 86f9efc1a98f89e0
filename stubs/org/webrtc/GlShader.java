// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

public class GlShader {
    public GlShader(String vertexSource, String fragmentSource) {
    }

    public int getUniformLocation(String label) {
        // Always -1 here; WebRTC throws when the uniform is not found.
        return -1;
    }

    public int getAttribLocation(String label) {
        return -1;
    }

    public void useProgram() {
    }

    public void release() {
    }
}
