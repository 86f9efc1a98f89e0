package com.qiniu.droid.rtc.signal2;

/** What receives the signalling client's connection events (see TrackContext). */
public interface SignalTransport {
}
