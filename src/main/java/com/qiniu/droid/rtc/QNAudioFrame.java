/*
 * Carries one block of audio data in a ByteBuffer with its byte size and the sample format needed
 * to read it: bits per sample, sample rate and channel count. Fields are set only in the
 * constructors and read back through getters.
 */
package com.qiniu.droid.rtc;

import java.nio.ByteBuffer;

public class QNAudioFrame {
    private int mBitsPerSample;
    /**
     * Held by reference, so getData returns the caller's own buffer and changes made through it
     * show in this frame.
     */
    private ByteBuffer mData;
    private int mNumberOfChannels;
    private int mSampleRate;
    private int mSize;

    public QNAudioFrame(ByteBuffer buffer, int size, int bitsPerSample, int sampleRate, int numberOfChannels) {
        this.mData = buffer;
        this.mSize = size;
        this.mBitsPerSample = bitsPerSample;
        this.mSampleRate = sampleRate;
        this.mNumberOfChannels = numberOfChannels;
    }

    /**
     * Reads the three format values from audioFormat once, so later changes to that object do not
     * reach this frame; audioFormat must be non-null.
     */
    public QNAudioFrame(ByteBuffer buffer, int size, QNAudioFormat audioFormat) {
        this.mData = buffer;
        this.mSize = size;
        this.mBitsPerSample = audioFormat.getBitsPerSample();
        this.mSampleRate = audioFormat.getSampleRate();
        this.mNumberOfChannels = audioFormat.getChannels();
    }

    public ByteBuffer getData() {
        return this.mData;
    }

    public int getSize() {
        return this.mSize;
    }

    public int getBitsPerSample() {
        return this.mBitsPerSample;
    }

    public int getSampleRate() {
        return this.mSampleRate;
    }

    public int getNumberOfChannels() {
        return this.mNumberOfChannels;
    }
}
