/*
 * Holds microphone track settings: a fixed tag, an audio quality that defaults to the LOW preset,
 * and a communication-mode flag that defaults to on. The setters return this so that calls can be
 * chained.
 */
package com.qiniu.droid.rtc;

public class QNMicrophoneAudioTrackConfig {

    private QNAudioQuality mAudioQuality = QNAudioQualityPreset.LOW;
    private boolean mCommunicationModeOn = true;
    private final String mTag;

    public QNMicrophoneAudioTrackConfig(String tag) {
        this.mTag = tag;
    }

    /**
     * The no-argument form uses an empty tag.
     */
    public QNMicrophoneAudioTrackConfig() {
        this("");
    }

    public String getTag() {
        return mTag;
    }

    public QNAudioQuality getAudioQuality() {
        return mAudioQuality;
    }

    /**
     * 设置音频质量，默认为 LOW。
     *
     * @param quality 音频质量
     * @hide
     */
    public QNMicrophoneAudioTrackConfig setAudioQuality(QNAudioQuality quality) {
        this.mAudioQuality = quality;
        return this;
    }

    public boolean isCommunicationModeOn() {
        return mCommunicationModeOn;
    }

    /**
     * 是否开启通话模式，默认开启。
     *
     * @param on 是否开启
     * @hide
     */
    public QNMicrophoneAudioTrackConfig setCommunicationModeOn(boolean on) {
        this.mCommunicationModeOn = on;
        return this;
    }

}
