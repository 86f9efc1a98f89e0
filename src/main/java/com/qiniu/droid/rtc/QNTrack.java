/*
 * Queries shared by local and remote tracks: ids, tag, kind and mute state.
 */
package com.qiniu.droid.rtc;

/** A media track in the room, local or remote. */
public interface QNTrack {
    String getTrackID();

    String getUserID();

    String getTag();

    boolean isAudio();

    boolean isVideo();

    boolean isMuted();
}
