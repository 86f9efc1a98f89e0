/*
 * Settings for a custom audio track: a tag that is empty by default and an audio quality that
 * starts at the LOW preset. setAudioQuality returns this for chaining.
 */
package com.qiniu.droid.rtc;

public class QNCustomAudioTrackConfig {
    private String mTag;
    private QNAudioQuality mAudioQuality = QNAudioQualityPreset.LOW;

    public QNCustomAudioTrackConfig(String tag) {
        this.mTag = tag;
    }

    public QNCustomAudioTrackConfig() {
        this("");
    }

    public String getTag() {
        return this.mTag;
    }

    public QNAudioQuality getAudioQuality() {
        return this.mAudioQuality;
    }

    public QNCustomAudioTrackConfig setAudioQuality(QNAudioQuality audioQuality) {
        this.mAudioQuality = audioQuality;
        return this;
    }
}
