/*
 * Settings for a custom video track: a tag, an encoder config and a multi-profile flag, with each
 * setter returning this for chaining.
 */
package com.qiniu.droid.rtc;

public class QNCustomVideoTrackConfig {
    private String mTag;
    /**
     * Uses the same encoder defaults as the camera track config, built from (640, 480, 20, 800).
     * The tag defaults to the empty string.
     */
    private QNVideoEncoderConfig mVideoEncoderConfig = new QNVideoEncoderConfig(640, 480, 20, 800);
    private boolean mMultiProfileEnabled = false;

    public QNCustomVideoTrackConfig(String tag) {
        this.mTag = tag;
    }

    public QNCustomVideoTrackConfig() {
        this("");
    }

    public QNVideoEncoderConfig getVideoEncoderConfig() {
        return this.mVideoEncoderConfig;
    }

    public QNCustomVideoTrackConfig setVideoEncoderConfig(QNVideoEncoderConfig config) {
        this.mVideoEncoderConfig = config;
        return this;
    }

    public String getTag() {
        return this.mTag;
    }

    public boolean isMultiProfileEnabled() {
        return this.mMultiProfileEnabled;
    }

    public QNCustomVideoTrackConfig setMultiProfileEnabled(boolean enabled) {
        this.mMultiProfileEnabled = enabled;
        return this;
    }
}
