/*
 * A local track, adding mute and destroy to the common track queries.
 */
package com.qiniu.droid.rtc;

public interface QNLocalTrack extends QNTrack {
    void setMuted(boolean muted);

    void destroy();
}
