/*
 * Immutable capture request of width, height and frame rate, stored without checks. The presets in
 * QNVideoCaptureConfigPreset are instances of it, and MediaEngine reads one to size the camera.
 */
package com.qiniu.droid.rtc;

public class QNVideoCaptureConfig {
    private final int width;
    private final int height;
    private final int frameRate;

    public QNVideoCaptureConfig(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }
}
