/*
 * Tracks implement getStats to supply their JSON; the static getInstance returns Reporter's shared
 * instance, so both names reach the same object.
 */
package com.qiniu.droid.rtc.qos;

import org.json.JSONObject;

/** A track that can describe itself in the stats report; getInstance() is the report. */
public interface StatsReporter {
    JSONObject getStats();

    static Reporter getInstance() {
        return Reporter.getInstance();
    }
}
