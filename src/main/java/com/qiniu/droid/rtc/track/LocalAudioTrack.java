/*
 * Base for local audio tracks. It forwards volume control and level queries to the engine and
 * attaches audio frame listeners to the track's source.
 */
package com.qiniu.droid.rtc.track;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNAudioFrameListener;
import com.qiniu.droid.rtc.QNLocalAudioTrack;
import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.capture.AudioTrackSource;
import com.qiniu.droid.rtc.capture.TrackSource;

import org.webrtc.MediaStreamTrack;

/**
 * 此类为 QNLocalAudioTrack 的实现类
 */
public class LocalAudioTrack extends LocalTrackBase implements QNLocalAudioTrack {

    public LocalAudioTrack(String id, @NonNull MediaStreamTrack coreTrack, @NonNull TrackSource source, @NonNull RtcEngine manager) {
        super(id, coreTrack, source, manager);
    }

    /**
     * The gain call carries no track reference, so no argument scopes it to this track alone.
     */
    @Override
    public void setVolume(double volume) {
        manager.setAudioGain(volume);
    }

    @Override
    public float getVolumeLevel() {
        return manager.getAudioLevel();
    }

    /**
     * Requires the source to be an AudioTrackSource; any other source type makes the cast throw
     * ClassCastException.
     */
    @Override
    public void setAudioFrameListener(QNAudioFrameListener listener) {
        ((AudioTrackSource) getSource()).setFrameListener(listener);
    }
}
