/*
 * Mutable holder of one SSRC's previous byte, frame and packet counters plus a loss average each
 * for video and audio; its public fields are read and written directly by whoever computes rates.
 */
package com.qiniu.droid.rtc.engine;

/** Last counters of one SSRC, for turning cumulative stats into rates. */
public class StatsHolder {
    public long lastTimestamp;
    public long lastVideoBytes;
    public long lastAudioBytes;
    public long lastFrames;
    public long videoPackets;
    public long audioPackets;
    public int videoPacketsLost;
    public int audioPacketsLost;
    public double videoFractionLost;
    public double audioFractionLost;
    public final LossAverage videoLossAverage = new LossAverage();
    public final LossAverage audioLossAverage = new LossAverage();

    /** Exponential average of the loss fraction, updated at most once per period. */
    public static class LossAverage {
        private long lastTime;
        /**
         * -1 marks that no sample has arrived yet; getAverage returns -1 until the first update.
         */
        private double average = -1;

        public long getLastTime() {
            return lastTime;
        }

        public void update(long elapsedMs, float value) {
            // Stamped with the wall-clock time of the call, which getLastTime returns.
            lastTime = System.currentTimeMillis();
            // The first value seeds the average; after that each new value weighs 30%, e.g. an
            // average of 0.10 followed by 0.20 gives 0.07 + 0.06 = 0.13.
            average = average < 0 ? value : average * 0.7 + value * 0.3;
        }

        public double getAverage() {
            return average;
        }
    }
}
