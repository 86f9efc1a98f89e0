/*
 * Formats remaining milliseconds as a countdown string.
 */
package com.tallalia.amazingcircle.utils

object TimeTools {

    /**
     * A countdown for the booth plan, e.g. 90061000 ms -> "1天01:01:01"; under a day "01:01:01".
     */
    @JvmStatic
    fun formatTimeMillsPlane(millis: Long): String {
        val totalSeconds = if (millis < 0) 0 else millis / 1000
        val days = totalSeconds / 86400
        // Hours come from what is left after whole days, and minutes and seconds from smaller
        // remainders; negative input shows 00:00:00.
        val hours = totalSeconds % 86400 / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        val hms = String.format("%02d:%02d:%02d", hours, minutes, seconds)
        return if (days > 0) "${days}天$hms" else hms
    }
}
