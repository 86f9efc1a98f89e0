/*
 * Shared, fixed QNAudioQuality instances; LOW, STANDARD, STANDARD_STEREO and HIGH differ only in
 * the four constructor arguments they pass.
 */
package com.qiniu.droid.rtc;

public class QNAudioQualityPreset {
    public static final QNAudioQuality LOW = new QNAudioQuality(16000, 1, 16, 24);
    public static final QNAudioQuality STANDARD = new QNAudioQuality(48000, 1, 16, 32);
    public static final QNAudioQuality STANDARD_STEREO = new QNAudioQuality(48000, 2, 16, 64);
    public static final QNAudioQuality HIGH = new QNAudioQuality(48000, 1, 16, 48);
}
