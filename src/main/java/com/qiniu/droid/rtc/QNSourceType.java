package com.qiniu.droid.rtc;

/** Where a local track's media comes from. */
public enum QNSourceType { AUDIO_MICROPHONE, AUDIO_EXTERNAL, VIDEO_CAMERA, VIDEO_SCREEN, VIDEO_EXTERNAL }
