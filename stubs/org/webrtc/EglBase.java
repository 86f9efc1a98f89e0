// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

public class EglBase {
    public static class Context {
    }

    private final Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
