/*
 * A single lookup maps a source type and camera facing to the TrackSource a local track captures
 * from; implementations decide the mapping.
 */
package com.qiniu.droid.rtc.engine;

import com.qiniu.droid.rtc.QNCameraFacing;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.capture.TrackSource;

/** Hands out the media source for a kind of local track. */
public interface SourceRegistry {
    TrackSource findSource(QNSourceType sourceType, QNCameraFacing cameraFacing);
}
