/*
 * Immutable width, height and frame rate of a video stream; toString prints them compactly, e.g.
 * 1280, 720 and 30 give 1280x720@30.
 */
package com.qiniu.droid.rtc.format;

public class VideoFormat {
    public final int width;
    public final int height;
    public final int fps;

    public VideoFormat(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    @Override
    public String toString() {
        return width + "x" + height + "@" + fps;
    }
}
