/*
 * The four states that QNAudioMixerListener.onStateChanged can report for a mixer.
 */
package com.qiniu.droid.rtc;

public enum QNAudioMixerState { MIXING, PAUSED, STOPPED, COMPLETED }
