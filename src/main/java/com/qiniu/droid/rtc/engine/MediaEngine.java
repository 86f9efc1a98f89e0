/*
 * Builds local media sources on request and keeps every one it builds, so release can dispose them
 * all. findSource picks a source class from the type and always makes a new instance. It primes
 * video capture sources by starting and stopping them once, then records the source. release
 * disposes each recorded source with ENGINE and empties the list.
 */
package com.qiniu.droid.rtc.engine;

import android.content.Context;

import com.qiniu.droid.rtc.QNCameraFacing;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNVideoCaptureConfig;
import com.qiniu.droid.rtc.QNVideoCaptureConfigPreset;
import com.qiniu.droid.rtc.capture.AudioTrackSource;
import com.qiniu.droid.rtc.capture.BaseCaptureSource;
import com.qiniu.droid.rtc.capture.CameraTrack;
import com.qiniu.droid.rtc.capture.CustomVideoSource;
import com.qiniu.droid.rtc.capture.ScreenCaptureSource;
import com.qiniu.droid.rtc.capture.TrackSource;
import com.qiniu.droid.rtc.renderer.audio.AudioDeviceManager;
import com.qiniu.droid.rtc.renderer.audio.AudioRenderer;
import com.qiniu.droid.rtc.util.Logger;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

import java.util.ArrayList;
import java.util.List;

/** Makes and owns the media sources of local tracks (camera, screen, microphone, pushed media). */
public class MediaEngine implements SourceRegistry {
    private static final String TAG = "RTCMediaEngine";
    private final Context context;
    private final EglBase.Context eglContext;
    private final PeerConnectionFactory factory;
    private final AudioDeviceManager audioDeviceManager;
    private final ErrorCallback errorCallback;
    /**
     * Holds every source findSource returned; only release empties it.
     */
    private final List<TrackSource> sources = new ArrayList<>();

    public MediaEngine(Context context, EglBase.Context eglContext, PeerConnectionFactory factory,
                       AudioDeviceManager audioDeviceManager, QNRTCSetting setting, ErrorCallback errorCallback) {
        this.context = context;
        this.eglContext = eglContext;
        this.factory = factory;
        this.audioDeviceManager = audioDeviceManager;
        this.errorCallback = errorCallback;
    }

    @Override
    public TrackSource findSource(QNSourceType sourceType, QNCameraFacing cameraFacing) {
        TrackSource source;
        // Switching on a null sourceType throws NullPointerException before any source is built.
        switch (sourceType) {
            case AUDIO_MICROPHONE:
            case AUDIO_EXTERNAL:
                // Microphone and external audio share AudioTrackSource and are told apart by the
                // sourceType passed in. Each source gets its own AudioRenderer over the device
                // manager's current audio format.
                source = new AudioTrackSource(context, factory,
                        new AudioRenderer(audioDeviceManager.getAudioFormat(), audioDeviceManager), sourceType);
                break;
            case VIDEO_CAMERA:
                // The camera always starts at the 640x480, 20 fps preset, which gives
                // CameraConfig(640, 480, 20).
                QNVideoCaptureConfig capture = QNVideoCaptureConfigPreset.CAPTURE_640x480;
                source = new CameraTrack(context, factory,
                        new CameraConfig(capture.getWidth(), capture.getHeight(), capture.getFrameRate()),
                        eglContext, cameraFacing == null ? QNCameraFacing.FRONT : cameraFacing);
                break;
            case VIDEO_SCREEN:
                source = new ScreenCaptureSource(context, factory, eglContext);
                break;
            case VIDEO_EXTERNAL:
                source = new CustomVideoSource(context, factory, eglContext);
                break;
            // Every QNSourceType constant has a case above, so this branch is reached only by a
            // constant without one. Nothing is then recorded, and the caller gets null.
            default:
                return null;
        }
        // Only BaseCaptureSource subclasses, such as CustomVideoSource, are primed.
        if (source instanceof BaseCaptureSource) {
            prepareVideoSource((BaseCaptureSource) source);
        }
        sources.add(source);
        return source;
    }

    /**
     * A video source gets its WebRTC source when its capturer first starts; a track needs that
     * source, so the capturer is started and stopped once here.
     */
    private void prepareVideoSource(BaseCaptureSource source) {
        QNVideoCaptureConfig capture = QNVideoCaptureConfigPreset.CAPTURE_640x480;
        source.startCapture(capture.getWidth(), capture.getHeight(), capture.getFrameRate());
        // Stopping right away leaves the source idle when findSource returns it.
        source.stopCapture();
    }

    public void release() {
        Logger.info(TAG, "release()");
        for (TrackSource source : sources) {
            source.dispose(TrackSource.DisposeListener.ENGINE);
        }
        // Clearing makes a second release do nothing beyond logging, so no source is disposed
        // twice through this list.
        sources.clear();
    }
}
