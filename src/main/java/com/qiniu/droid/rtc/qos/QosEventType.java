/*
 * Numbers QoS events 1 through 10 in declaration order; getValue gives the number sent, e.g.
 * EVENT_SDK_ERROR is 9.
 */
package com.qiniu.droid.rtc.qos;

/** QoS event types and their wire numbers. */
enum QosEventType {
    EVENT_MCS_AUTH(1), EVENT_PUBLISH_PC(2), EVENT_SUBSCRIBE_PC(3), EVENT_PUBLISH_TRACKS(4),
    EVENT_SUBSCRIBE_TRACKS(5), EVENT_UNPUBLISH_TRACKS(6), EVENT_UNSUBSCRIBE_TRACKS(7),
    EVENT_LEAVE_ROOM(8), EVENT_SDK_ERROR(9), EVENT_UNINIT(10);

    private final int value;

    QosEventType(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }
}
