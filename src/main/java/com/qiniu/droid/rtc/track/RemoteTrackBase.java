/*
 * Common base for remote tracks. It holds the engine, a subscription flag written from outside
 * through setSubscribed, and a single info-changed listener that notifications are forwarded to.
 */
package com.qiniu.droid.rtc.track;

import com.qiniu.droid.rtc.QNRemoteTrack;
import com.qiniu.droid.rtc.QNTrackInfoChangedListener;
import com.qiniu.droid.rtc.engine.RtcEngine;

/**
 * 此类为 QNRemoteTrack 的实现基类
 */

public class RemoteTrackBase extends com.qiniu.droid.rtc.signal.RemoteConsumer implements QNRemoteTrack {

    private boolean subscribed;
    protected RtcEngine manager;
    protected QNTrackInfoChangedListener trackInfoListener;

    public RemoteTrackBase(RtcEngine manager) {
        this.manager = manager;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * Notifications are dropped when no listener is set. Setting a new listener replaces the old
     * one, and passing null stops delivery.
     */
    public void notifyMuteStateChanged(boolean muted) {
        if (trackInfoListener != null) {
            trackInfoListener.onMuteStateChanged(muted);
        }
    }

    @Override
    public boolean isSubscribed() {
        return subscribed;
    }

    @Override
    public void setTrackInfoChangedListener(QNTrackInfoChangedListener listener) {
        this.trackInfoListener = listener;
    }
}
