/*
 * Tells whether a feature is on; the answer is always the default the caller passes.
 */
package com.qiniu.droid.rtc.util;

/** Feature switches; a flag is on when its default is. */
public class FeatureFlags {
    public static boolean isEnabled(boolean defaultValue) {
        return defaultValue;
    }
}
