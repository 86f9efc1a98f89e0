/*
 * Builder-style settings for a camera video track: a tag, which camera to open, the capture and
 * encoder configs, and a multi-profile flag. Every setter returns this so calls can be chained,
 * and any field left unset keeps its default.
 */
package com.qiniu.droid.rtc;

public class QNCameraVideoTrackConfig {
    private String mTag;
    /**
     * The defaults are the front camera, the 640x480 capture preset, an encoder config built from
     * (640, 480, 20, 800), and multi-profile off.
     */
    private QNCameraFacing mCameraFacing = QNCameraFacing.FRONT;
    private QNVideoCaptureConfig mVideoCaptureConfig = QNVideoCaptureConfigPreset.CAPTURE_640x480;
    private QNVideoEncoderConfig mVideoEncoderConfig = new QNVideoEncoderConfig(640, 480, 20, 800);
    private boolean mMultiProfileEnabled = false;

    public QNCameraVideoTrackConfig(String tag) {
        this.mTag = tag;
    }

    public QNCameraVideoTrackConfig() {
        // Sets the tag to the empty string.
        this("");
    }

    public String getTag() {
        return this.mTag;
    }

    public QNCameraFacing getCameraFacing() {
        return this.mCameraFacing;
    }

    public QNCameraVideoTrackConfig setCameraFacing(QNCameraFacing cameraFacing) {
        this.mCameraFacing = cameraFacing;
        return this;
    }

    public QNVideoCaptureConfig getVideoCaptureConfig() {
        return this.mVideoCaptureConfig;
    }

    public QNCameraVideoTrackConfig setVideoCaptureConfig(QNVideoCaptureConfig videoCaptureConfig) {
        this.mVideoCaptureConfig = videoCaptureConfig;
        return this;
    }

    public QNVideoEncoderConfig getVideoEncoderConfig() {
        return this.mVideoEncoderConfig;
    }

    /**
     * Stores the given object as passed, replacing the default instance.
     */
    public QNCameraVideoTrackConfig setVideoEncoderConfig(QNVideoEncoderConfig config) {
        this.mVideoEncoderConfig = config;
        return this;
    }

    public boolean isMultiProfileEnabled() {
        return this.mMultiProfileEnabled;
    }

    public QNCameraVideoTrackConfig setMultiProfileEnabled(boolean enabled) {
        this.mMultiProfileEnabled = enabled;
        return this;
    }
}
