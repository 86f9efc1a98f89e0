/*
 * A singleton reached through getInstance; recordFirstFrame sends one text line to the Reporter
 * singleton.
 */
package com.qiniu.droid.rtc;

import com.qiniu.droid.rtc.qos.Payload;
import com.qiniu.droid.rtc.qos.Reporter;

/** Report helpers used by tracks. */
public class ReportTools {
    private static final ReportTools INSTANCE = new ReportTools();

    /** An item of a report. */
    public interface ReportItem extends Payload {
    }

    public static ReportTools getInstance() {
        return INSTANCE;
    }

    public void recordFirstFrame(String trackId) {
        // Builds the text by concatenation, so track "t1" gives "first frame t1" and a null id
        // gives "first frame null".
        Reporter.getInstance().report("first frame " + trackId);
    }
}
