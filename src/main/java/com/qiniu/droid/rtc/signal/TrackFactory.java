/*
 * Lets capture code obtain a local track without knowing the room; RoomManager implements it by
 * delegating.
 */
package com.qiniu.droid.rtc.signal;

import com.qiniu.droid.rtc.capture.TrackSource;
import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.track.LocalTrackBase;

/** Makes the local track for a source (the room keeps it). */
public interface TrackFactory {
    LocalTrackBase createTrack(TrackSource source, RtcEngine engine);
}
