package com.qiniu.droid.rtc;

/**
 * Both methods have empty defaults, so implementers override only the events they need.
 */
public interface QNTrackInfoChangedListener {
    /**
     * 当前编码策略改变回调。
     *
     * @param profile 编码策略改变后的信息。
     */
    default void onVideoProfileChanged(QNTrackProfile profile) {

    }

    /**
     * 当前静音状态改变回调。
     *
     * @param mute 当前静音状态。
     */
    default void onMuteStateChanged(boolean mute) {

    }
}
