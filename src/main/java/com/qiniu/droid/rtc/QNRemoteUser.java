/*
 * A remote user in the room: its id, its user data string, and its audio and video tracks.
 */
package com.qiniu.droid.rtc;

import java.util.List;

public interface QNRemoteUser {
    String getUserID();

    String getUserData();

    List<QNRemoteAudioTrack> getAudioTracks();

    List<QNRemoteVideoTrack> getVideoTracks();
}
