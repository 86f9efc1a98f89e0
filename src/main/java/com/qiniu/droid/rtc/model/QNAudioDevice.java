package com.qiniu.droid.rtc.model;

/** The device audio is played through. */
public enum QNAudioDevice { SPEAKER_PHONE, EARPIECE, WIRED_HEADSET, BLUETOOTH, NONE }
