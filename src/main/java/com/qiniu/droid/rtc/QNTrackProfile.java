/*
 * HIGH, MEDIUM and LOW map to the lowercase strings "high", "medium" and "low".
 */
package com.qiniu.droid.rtc;

/** Simulcast layer of a video track; getValue() is the wire name. */
public enum QNTrackProfile {
    HIGH("high"), MEDIUM("medium"), LOW("low");

    private final String value;

    QNTrackProfile(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
