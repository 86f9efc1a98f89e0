/*
 * Process-wide singleton that holds the application context for engine settings. Call init before
 * anything reads that context.
 */
package com.qiniu.droid.rtc.util;

import android.content.Context;

/** Engine settings kept on the device (none are kept yet: defaults). */
public class RtcConfig {
    private static final RtcConfig INSTANCE = new RtcConfig();
    private Context context;

    public static RtcConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Stores the application context rather than the caller's, so a passed activity is not
        // kept alive beyond its own lifetime.
        this.context = context.getApplicationContext();
    }

    public void load() {
    }

    /** Extra capture settings for adaptive sources; null: the source's defaults. */
    public Object getCaptureConfig() {
        return null;
    }
}
