/*
 * Mutable settings for a screen video track: an encoder config, a tag and a multi-profile flag.
 * Its setters return this, so calls can be chained.
 */
package com.qiniu.droid.rtc;

/**
 * 屏幕流配置类，包含了视频编码信息等配置选项。
 */
public class QNScreenVideoTrackConfig {

    private QNVideoEncoderConfig mVideoEncoderConfig;
    private String mTag;
    private boolean mMultiProfileEnabled;

    public QNScreenVideoTrackConfig(String tag) {
        // A fixed default encoder config is created for every instance, and multi-profile stays
        // false until it is set.
        mVideoEncoderConfig = new QNVideoEncoderConfig(640, 480, 20, 800);
        mTag = tag;
    }

    public QNScreenVideoTrackConfig() {
        // The no-arg form uses an empty tag.
        this("");
    }

    /**
     * 获取编码配置信息。
     *
     * @return 编码配置信息。
     */
    public QNVideoEncoderConfig getVideoEncoderConfig() {
        return mVideoEncoderConfig;
    }

    /**
     * 设置编码配置信息。
     *
     * @param config 编码配置信息。
     */
    public QNScreenVideoTrackConfig setVideoEncoderConfig(QNVideoEncoderConfig config) {
        // Stores the given object itself, so later changes to it are also seen through
        // getVideoEncoderConfig.
        mVideoEncoderConfig = config;
        return this;
    }

    /**
     * 获取 config 的标识，可用于获取指定的 config 信息。
     *
     * @return config 的标识。
     */
    public String getTag() {
        return mTag;
    }

    /**
     * 获取是否开启多路编码功能。
     *
     * @return 是否开启多路编码功能。
     * @see #setMultiProfileEnabled(boolean)
     */
    public boolean isMultiProfileEnabled() {
        return mMultiProfileEnabled;
    }

    /**
     * 设置是否开启多路编码功能。
     *
     * @param multiProfileEnabled 是否开启多路编码功能。
     */
    public QNScreenVideoTrackConfig setMultiProfileEnabled(boolean multiProfileEnabled) {
        mMultiProfileEnabled = multiProfileEnabled;
        return this;
    }
}
