/*
 * Each mode carries the string sent for it; FILL maps to "scaleToFit", not to a string named after
 * itself.
 */
package com.qiniu.droid.rtc;

/** How a track fills its box in a transcoded stream; getMode() is the wire name. */
public enum QNRenderMode {
    ASPECT_FILL("aspectFill"), ASPECT_FIT("aspectFit"), FILL("scaleToFit");

    private final String mode;

    QNRenderMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }
}
