/*
 * Uplink and downlink grades, both INVALID until set.
 */
package com.qiniu.droid.rtc;

public class QNNetworkQuality {
    public QNNetworkGrade uplinkNetworkGrade = QNNetworkGrade.INVALID;
    public QNNetworkGrade downlinkNetworkGrade = QNNetworkGrade.INVALID;
}
