/*
 * Works out a default encoder bitrate from the frame size alone.
 */
package com.qiniu.droid.rtc.util;

/** Default encoder bitrate (bps) for a resolution: about 0.1 bit per pixel at 30 fps. */
public class BitrateUtil {
    public static int calculateBitrate(int width, int height) {
        // For 1280x720: 921600 pixels × 30 = 27648000, and × 0.1 = 2764800 bps.
        return (int) (width * height * 30 * 0.1);
    }
}
