/*
 * Resamples and remixes interleaved 16-bit PCM by taking the nearest earlier source frame, with no
 * filtering; output channels beyond the source's count reuse its last channel, and extra source
 * channels are dropped. After release, every call returns null.
 */
package com.qiniu.droid.rtc.renderer.audio;

import com.qiniu.droid.rtc.QNAudioFormat;

/** Converts pushed PCM to the device format (16-bit, channel count and rate). */
public class AudioProcessor {
    private boolean released;

    /** The converted frame, or null when it can't be converted. */
    public byte[] process(byte[] data, QNAudioFormat from, QNAudioFormat to) {
        if (released || data == null || from.getBitsPerSample() != 16 || to.getBitsPerSample() != 16) {
            return null;
        }
        int inChannels = from.getChannels();
        int outChannels = to.getChannels();
        // Trailing bytes that don't fill a whole frame are ignored.
        int inFrames = data.length / 2 / inChannels;
        // Output length scales with the rate ratio and is truncated, computed in long to avoid
        // overflow: 480 frames from 48000 to 44100 give 441.
        int outFrames = (int) ((long) inFrames * to.getSampleRate() / from.getSampleRate());
        byte[] out = new byte[outFrames * outChannels * 2];
        for (int f = 0; f < outFrames; f++) {
            // Each output frame maps back to a source frame by flooring, e.g. output frame 10 from
            // 48000 to 44100 reads source frame 480000 / 44100 = 10.
            int src = (int) ((long) f * from.getSampleRate() / to.getSampleRate());
            for (int c = 0; c < outChannels; c++) {
                // Mono to stereo copies the single channel to both; stereo to mono keeps only
                // channel 0.
                int sc = Math.min(c, inChannels - 1);
                int si = (src * inChannels + sc) * 2;
                int di = (f * outChannels + c) * 2;
                // Bytes are copied in pairs, so the samples' byte order passes through unchanged.
                out[di] = data[si];
                out[di + 1] = data[si + 1];
            }
        }
        return out;
    }

    public void release() {
        released = true;
    }
}
