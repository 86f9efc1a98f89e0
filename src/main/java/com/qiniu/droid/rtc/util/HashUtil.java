/*
 * Folds a value's hash into a running seed, multiplying the seed by 31.
 */
package com.qiniu.droid.rtc.util;

/** Hash combining for the engine's value objects. */
public class HashUtil {
    public static int hash(int seed, Object value) {
        // Seed 1 with null gives 31; seed 1 with a value hashing to 5 gives 36.
        return 31 * seed + (value == null ? 0 : value.hashCode());
    }

    public static int combineHash(int seed, Object value) {
        return hash(seed, value);
    }
}
