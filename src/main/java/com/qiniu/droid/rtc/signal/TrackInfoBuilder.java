/*
 * Assembles a local publishing track from options set through chained setters, applying none of
 * them until build() runs. build() looks up a TrackSource in the source registry by source type
 * and camera facing, then configures it: capture and output video format for capture sources, and
 * mute, processing and quality for audio sources. The track factory then wraps the source in a
 * LocalTrackBase bound to the engine, and the builder applies tag, mirror, multi-stream, bitrate
 * and render window to it. The typed getters cast build()'s result, and null comes back when the
 * source type is unset, no source is found or the factory yields nothing.
 */
package com.qiniu.droid.rtc.signal;

import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.QNAudioQuality;
import com.qiniu.droid.rtc.QNCameraFacing;
import com.qiniu.droid.rtc.QNCameraVideoTrack;
import com.qiniu.droid.rtc.QNCustomAudioTrack;
import com.qiniu.droid.rtc.QNCustomVideoTrack;
import com.qiniu.droid.rtc.QNLocalTrack;
import com.qiniu.droid.rtc.QNMicrophoneAudioTrack;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNScreenVideoTrack;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNVideoCaptureConfig;
import com.qiniu.droid.rtc.QNVideoEncoderConfig;
import com.qiniu.droid.rtc.capture.AudioTrackSource;
import com.qiniu.droid.rtc.capture.BaseCaptureSource;
import com.qiniu.droid.rtc.capture.TrackSource;
import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.engine.SourceRegistry;
import com.qiniu.droid.rtc.format.BaseTrackInfoBuilder;
import com.qiniu.droid.rtc.format.VideoFormat;
import com.qiniu.droid.rtc.track.LocalTrackBase;

public class TrackInfoBuilder extends BaseTrackInfoBuilder {

    /**
     * Handed to the track factory when the track is created, and used to attach the render window.
     */
    private RtcEngine engine;
    private QNRTCSetting setting;
    private SourceRegistry sourceRegistry;
    private TrackFactory trackFactory;

    /**
     * Only read in build(), where a non-null view is bound to the new track as its render window.
     */
    private QNSurfaceView surfaceView;
    private QNSourceType sourceType;
    private QNCameraFacing cameraFacing;
    private boolean mirror;
    private String tag;

    private QNVideoCaptureConfig cameraCaptureConfig;
    private QNVideoEncoderConfig encoderConfig;
    private boolean muted;
    private QNAudioQuality audioQuality;
    private boolean processingEnabled;
    private boolean multiStreamEnabled;

    public TrackInfoBuilder(RtcEngine engine, QNRTCSetting setting, SourceRegistry sourceRegistry, TrackFactory trackFactory) {
        this.engine = engine;
        this.setting = setting;
        this.sourceRegistry = sourceRegistry;
        this.trackFactory = trackFactory;
    }

    /**
     * Each setter stores its value and returns this so calls can chain; the last value set before
     * build() wins.
     */
    @Override
    public BaseTrackInfoBuilder setSourceType(QNSourceType sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    @Override
    public BaseTrackInfoBuilder setMirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    @Override
    public BaseTrackInfoBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public BaseTrackInfoBuilder setCameraFacing(QNCameraFacing cameraFacing) {
        this.cameraFacing = cameraFacing;
        return this;
    }

    @Override
    public BaseTrackInfoBuilder setCameraCaptureConfig(QNVideoCaptureConfig config) {
        cameraCaptureConfig = config;
        return this;
    }

    @Override
    public BaseTrackInfoBuilder setEncoderConfig(QNVideoEncoderConfig config) {
        encoderConfig = config;
        return this;
    }

    @Override
    public BaseTrackInfoBuilder setAudioQuality(QNAudioQuality audioQuality) {
        this.audioQuality = audioQuality;
        return this;
    }

    @Override
    public BaseTrackInfoBuilder setProcessingEnabled(boolean enabled) {
        this.processingEnabled = enabled;
        return this;
    }

    @Override
    public BaseTrackInfoBuilder setMuted(boolean muted) {
        this.muted = muted;
        return this;
    }

    @Override
    public BaseTrackInfoBuilder setMultiStreamEnabled(boolean enabled) {
        this.multiStreamEnabled = enabled;
        return this;
    }

    /**
     * The typed getters pass a null from build() through as null, but a track of another type than
     * the one requested throws ClassCastException at the cast.
     */
    public QNMicrophoneAudioTrack getMicrophoneTrack() {
        return (QNMicrophoneAudioTrack) build();
    }

    public QNCustomAudioTrack getCustomAudioTrack() {
        return (QNCustomAudioTrack) build();
    }

    public QNCameraVideoTrack getCameraTrack() {
        return (QNCameraVideoTrack) build();
    }

    public QNScreenVideoTrack getScreenTrack() {
        return (QNScreenVideoTrack) build();
    }

    public QNCustomVideoTrack getCustomVideoTrack() {
        return (QNCustomVideoTrack) build();
    }

    public QNLocalTrack build() {
        // Without a source type there is nothing to look up, so build() returns null rather than
        // throwing.
        if (sourceType == null) {
            Logger.warn("RTCTrackInfoBuilder", "invalidate source type");
            return null;
        }

        // cameraFacing is passed for every source type, as null when it was never set.
        TrackSource trackSource = sourceRegistry.findSource(sourceType, cameraFacing);
        if (trackSource == null) {
            Logger.warn("RTCTrackInfoBuilder", "can't find track source for " + sourceType.name());
            return null;
        }

        // video capture config
        if (trackSource instanceof BaseCaptureSource) {
            BaseCaptureSource baseSource = (BaseCaptureSource) trackSource;
            // Camera capture size and rate come only from the capture config, so a camera with
            // capture 1920x1080@30 and encoder 1280x720@15 captures at 1920x1080@30 and outputs
            // 1280x720@15.
            if (sourceType == QNSourceType.VIDEO_CAMERA && cameraCaptureConfig != null) {
                BaseCaptureSource captureSource = baseSource;
                captureSource.configureCapture(cameraCaptureConfig.getWidth(), cameraCaptureConfig.getHeight(), cameraCaptureConfig.getFrameRate());
            }
            if (encoderConfig != null) {
                // Screen and external sources have no capture config of their own, so the
                // encoder's size and rate also drive capture; encoder 1280x720@30 gives
                // configureCapture(1280, 720, 30) plus an output format of 1280x720@30.
                if (sourceType == QNSourceType.VIDEO_SCREEN || sourceType == QNSourceType.VIDEO_EXTERNAL) {
                    baseSource.configureCapture(encoderConfig.getWidth(), encoderConfig.getHeight(), encoderConfig.getFrameRate());
                }
                baseSource.setOutputFormat(new VideoFormat(encoderConfig.getWidth(), encoderConfig.getHeight(), encoderConfig.getFrameRate()));
            }
        }

        // Mute and processing are applied on every build and default to false when never set;
        // quality is applied only when one was given.
        if (trackSource instanceof AudioTrackSource) {
            AudioTrackSource audioSource = (AudioTrackSource) trackSource;
            audioSource.setMuted(muted);
            audioSource.setProcessingEnabled(processingEnabled);
            if (audioQuality != null) {
                audioSource.setAudioQuality(audioQuality);
            }
        }

        // A null track from the factory skips all per-track settings, and null is returned.
        LocalTrackBase localTrack = trackFactory.createTrack(trackSource, engine);
        if (localTrack != null) {
            localTrack.setTag(tag);
            // Mirroring is set on the camera source, not on the track, and only when the source is
            // a CameraTrack.
            if (trackSource instanceof com.qiniu.droid.rtc.capture.CameraTrack) ((com.qiniu.droid.rtc.capture.CameraTrack) trackSource).setMirror2(mirror);
            localTrack.setMultiStreamEnabled(multiStreamEnabled);
            // Config bitrates are multiplied by 1000, so an encoder bitrate of 800 becomes 800000.
            // An encoder config takes precedence over audio quality when both are set.
            if (encoderConfig != null) {
                localTrack.setBitrate(encoderConfig.getBitrate() * 1000);
            } else if (audioQuality != null) {
                localTrack.setBitrate(audioQuality.getBitrate() * 1000);
            }
            if (surfaceView != null) {
                engine.setRenderWindow(localTrack, surfaceView);
            }
        }
        return localTrack;
    }
}
