/*
 * Immutable encoder target, set once in the constructor. Nothing here checks the values, so zero
 * or negative sizes, rates or bitrates pass through. It reaches a track through
 * TrackBuilder.setEncoderConfig.
 */
package com.qiniu.droid.rtc;

/** Encoder size, frame rate and bitrate (kbps). */
public class QNVideoEncoderConfig {
    private final int width;
    private final int height;
    private final int frameRate;
    private final int bitrate;

    public QNVideoEncoderConfig(int width, int height, int frameRate, int bitrate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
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

    public int getBitrate() {
        return bitrate;
    }
}
