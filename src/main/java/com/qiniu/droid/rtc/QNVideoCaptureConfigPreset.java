/*
 * Shared capture presets: 320x240 at 15 fps, 640x480 at 20 fps and 1280x720 at 20 fps. MediaEngine
 * uses CAPTURE_640x480.
 */
package com.qiniu.droid.rtc;

public class QNVideoCaptureConfigPreset {
    public static final QNVideoCaptureConfig CAPTURE_320x240 = new QNVideoCaptureConfig(320, 240, 15);
    public static final QNVideoCaptureConfig CAPTURE_640x480 = new QNVideoCaptureConfig(640, 480, 20);
    public static final QNVideoCaptureConfig CAPTURE_1280x720 = new QNVideoCaptureConfig(1280, 720, 20);
}
