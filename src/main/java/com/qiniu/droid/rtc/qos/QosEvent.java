/*
 * Immutable, package-private pair of an event's type number and JSON data, which
 * QosEventCollector.addEvent wraps into its events array.
 */
package com.qiniu.droid.rtc.qos;

import org.json.JSONObject;

/** One QoS event: its type number and data. */
class QosEvent {
    final int type;
    final JSONObject data;

    QosEvent(int type, JSONObject data) {
        this.type = type;
        this.data = data;
    }
}
