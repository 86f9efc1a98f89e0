package com.qiniu.droid.rtc.stats;

/** What keeps the room's stats (TrackStatsReporter). */
public interface NetworkStatsReporter extends MediaStats {
}
