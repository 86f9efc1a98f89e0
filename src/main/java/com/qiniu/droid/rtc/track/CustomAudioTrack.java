/*
 * Copies an externally supplied audio frame into a fresh byte array and hands it to the engine,
 * together with a format built from the frame's channel count, sample rate and bits per sample.
 */
package com.qiniu.droid.rtc.track;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNAudioFormat;
import com.qiniu.droid.rtc.QNAudioFrame;
import com.qiniu.droid.rtc.QNCustomAudioTrack;
import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.capture.TrackSource;

import java.nio.Buffer;

import org.webrtc.MediaStreamTrack;

/**
 * 此类为 QNCustomAudioTrack 的实现类
 */
public class CustomAudioTrack extends LocalAudioTrack implements QNCustomAudioTrack {

    public CustomAudioTrack(String trackID, @NonNull MediaStreamTrack coreTrack, @NonNull TrackSource source, @NonNull RtcEngine manager) {
        super(trackID, coreTrack, source, manager);
    }

    @Override
    public void pushAudioFrame(QNAudioFrame frame) {
        // Reading always starts at index 0 of the frame's buffer, whatever its current position,
        // and takes exactly getSize() bytes. If getSize() exceeds the buffer's capacity, limit
        // throws IllegalArgumentException, and the buffer's position is left at getSize()
        // afterwards.
        byte[] bytes = new byte[frame.getSize()];
        ((Buffer) frame.getData()).position(0);
        ((Buffer) frame.getData()).limit(frame.getSize());
        frame.getData().get(bytes);
        QNAudioFormat format = new QNAudioFormat(frame.getNumberOfChannels(), frame.getSampleRate(), frame.getBitsPerSample());
        manager.pushAudioFrame(bytes, format);
    }
}
