/*
 * Fluent description of a local track: each setter returns a TrackBuilder so calls can be chained.
 * Together they choose the source type, audio quality and mode, camera facing, capture and encoder
 * formats, mirroring, tag and multi-profile encoding.
 */
package com.qiniu.droid.rtc.common;

import com.qiniu.droid.rtc.QNAudioQuality;
import com.qiniu.droid.rtc.QNCameraFacing;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNVideoCaptureConfig;
import com.qiniu.droid.rtc.QNVideoEncoderConfig;

/** Describes a local track to create (RtcEngine.createTrackBuilder). */
public interface TrackBuilder {
    TrackBuilder setSourceType(QNSourceType sourceType);

    TrackBuilder setAudioQuality(QNAudioQuality audioQuality);

    TrackBuilder setCommunicationMode(boolean on);

    TrackBuilder setExternalAudio(boolean external);

    TrackBuilder setMirror(boolean mirror);

    TrackBuilder setTag(String tag);

    TrackBuilder setCameraFacing(QNCameraFacing cameraFacing);

    TrackBuilder setCameraCaptureConfig(QNVideoCaptureConfig config);

    TrackBuilder setEncoderConfig(QNVideoEncoderConfig config);

    TrackBuilder setMultiProfile(boolean enabled);
}
