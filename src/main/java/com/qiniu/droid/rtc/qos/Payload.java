/*
 * One method: an object renders itself as a JSONObject to be included in a report.
 */
package com.qiniu.droid.rtc.qos;

import org.json.JSONObject;

/** Something that goes into a report as JSON. */
public interface Payload {
    JSONObject toJson();
}
