package com.qiniu.droid.rtc.stats;

/** The room's stats as the engine hands them to the client. */
public interface MediaStats extends StatsProvider {
}
