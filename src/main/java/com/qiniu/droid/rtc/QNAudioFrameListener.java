/*
 * A single callback that hands over a PCM buffer, its byte count and its sample layout.
 */
package com.qiniu.droid.rtc;

import java.nio.ByteBuffer;

/** PCM audio as it is captured or played. */
public interface QNAudioFrameListener {
    void onAudioFrameAvailable(ByteBuffer data, int size, int bitsPerSample, int sampleRate, int numberOfChannels);
}
