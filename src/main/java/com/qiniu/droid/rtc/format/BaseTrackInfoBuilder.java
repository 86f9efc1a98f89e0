/*
 * Narrows every TrackBuilder setter to return BaseTrackInfoBuilder, so a chain of calls keeps this
 * type's own setters in reach, and routes two generic options to them. Subclasses implement the
 * setters; communication mode and multi-profile are forwarded instead of stored here, and external
 * audio is accepted and has no effect.
 */
package com.qiniu.droid.rtc.format;

import com.qiniu.droid.rtc.QNAudioQuality;
import com.qiniu.droid.rtc.QNCameraFacing;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNVideoCaptureConfig;
import com.qiniu.droid.rtc.QNVideoEncoderConfig;
import com.qiniu.droid.rtc.common.TrackBuilder;

/**
 * TrackBuilder in the builder's own terms: communication mode is the audio processing
 * (echo cancellation) switch, multi-profile is simulcast, and external audio is already told by
 * the source type.
 */
public abstract class BaseTrackInfoBuilder implements TrackBuilder {
    /**
     * Covariant return types keep the chain typed as BaseTrackInfoBuilder, so
     * setProcessingEnabled, setMuted or setMultiStreamEnabled can follow any TrackBuilder setter.
     */
    @Override
    public abstract BaseTrackInfoBuilder setSourceType(QNSourceType sourceType);

    @Override
    public abstract BaseTrackInfoBuilder setMirror(boolean mirror);

    @Override
    public abstract BaseTrackInfoBuilder setTag(String tag);

    @Override
    public abstract BaseTrackInfoBuilder setCameraFacing(QNCameraFacing cameraFacing);

    @Override
    public abstract BaseTrackInfoBuilder setCameraCaptureConfig(QNVideoCaptureConfig config);

    @Override
    public abstract BaseTrackInfoBuilder setEncoderConfig(QNVideoEncoderConfig config);

    @Override
    public abstract BaseTrackInfoBuilder setAudioQuality(QNAudioQuality audioQuality);

    public abstract BaseTrackInfoBuilder setProcessingEnabled(boolean enabled);

    public abstract BaseTrackInfoBuilder setMuted(boolean muted);

    public abstract BaseTrackInfoBuilder setMultiStreamEnabled(boolean enabled);

    @Override
    public BaseTrackInfoBuilder setCommunicationMode(boolean on) {
        // true enables processing and false disables it; whatever the subclass's setter returns is
        // passed back.
        return setProcessingEnabled(on);
    }

    @Override
    public BaseTrackInfoBuilder setMultiProfile(boolean enabled) {
        return setMultiStreamEnabled(enabled);
    }

    @Override
    public BaseTrackInfoBuilder setExternalAudio(boolean external) {
        // Returns the builder untouched, so the call can sit in a chain without changing anything.
        return this;
    }
}
