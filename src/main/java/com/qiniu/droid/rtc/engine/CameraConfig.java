/*
 * Immutable camera format with public final fields; MediaEngine builds one with 640, 480 and 20
 * from CAPTURE_640x480.
 */
package com.qiniu.droid.rtc.engine;

/** How the camera captures (the engine's current capture size and rate). */
public class CameraConfig {
    public final int width;
    public final int height;
    public final int fps;

    public CameraConfig(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }
}
