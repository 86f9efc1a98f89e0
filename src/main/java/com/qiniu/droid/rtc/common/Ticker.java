/*
 * stop is one-way: nothing here clears the volatile flag, so once stopped a Ticker stays stopped.
 */
package com.qiniu.droid.rtc.common;

/** A periodic engine task; the engine only stops it. */
public class Ticker {
    private volatile boolean stopped;

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
