/*
 * Microphone audio track that adds audio-mixer creation on top of the shared local audio
 * behaviour.
 */
package com.qiniu.droid.rtc.track;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNAudioMixer;
import com.qiniu.droid.rtc.QNAudioMixerListener;
import com.qiniu.droid.rtc.QNInnerClassUtil;
import com.qiniu.droid.rtc.QNMicrophoneAudioTrack;
import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.capture.TrackSource;

import org.webrtc.MediaStreamTrack;

/**
 * 此类为 QNMicrophoneAudioTrack 的实现类
 */
public class MicrophoneAudioTrack extends LocalAudioTrack implements QNMicrophoneAudioTrack {

    public MicrophoneAudioTrack(String trackID, @NonNull MediaStreamTrack coreTrack, @NonNull TrackSource source, @NonNull RtcEngine manager) {
        super(trackID, coreTrack, source, manager);
    }

    /**
     * A null musicPath returns null instead of throwing, so callers must check the result.
     * Otherwise the mixer is built by QNInnerClassUtil, with the listener passed through as given,
     * null included.
     */
    @Override
    public QNAudioMixer createAudioMixer(String musicPath, QNAudioMixerListener listener) {
        if (musicPath == null) {
            return null;
        }
        return QNInnerClassUtil.innerCreateAudioMixer(musicPath, listener);
    }

}
