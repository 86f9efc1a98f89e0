/*
 * Receives a QNNetworkQuality holding the current uplink and downlink grades.
 */
package com.qiniu.droid.rtc;

public interface QNNetworkQualityListener {
    void onNetworkQualityNotified(QNNetworkQuality quality);
}
