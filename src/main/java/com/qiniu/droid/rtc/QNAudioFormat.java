/*
 * Immutable PCM layout made of channel count, sample rate and bits per sample. Two formats are
 * equal exactly when all three ints match, so a format can serve as a key in hash maps and sets.
 */
package com.qiniu.droid.rtc;

/** PCM layout of pushed or captured audio. */
public class QNAudioFormat {
    private final int channels;
    private final int sampleRate;
    private final int bitsPerSample;

    public QNAudioFormat(int channels, int sampleRate, int bitsPerSample) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    /**
     * instanceof is false for null, so equals(null) returns false without a separate null check.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QNAudioFormat)) {
            return false;
        }
        QNAudioFormat f = (QNAudioFormat) o;
        return channels == f.channels && sampleRate == f.sampleRate && bitsPerSample == f.bitsPerSample;
    }

    /**
     * Folds the three fields with multiplier 31, matching equals. For example, 2 channels, 48000
     * Hz and 16 bits give (2*31+48000)*31+16 = 1489938.
     */
    @Override
    public int hashCode() {
        return (channels * 31 + sampleRate) * 31 + bitsPerSample;
    }
}
