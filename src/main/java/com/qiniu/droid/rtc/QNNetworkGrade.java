/*
 * Network grades with numeric values 0 to 4, where INVALID is 0.
 */
package com.qiniu.droid.rtc;

public enum QNNetworkGrade {
    INVALID(0), EXCELLENT(1), GOOD(2), FAIR(3), POOR(4);

    private final int value;

    QNNetworkGrade(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The grade with this wire value, INVALID for an unknown one. */
    public static QNNetworkGrade valueOf(int value) {
        // A linear scan over the five constants. For example, 3 gives FAIR, while 7 or -1 falls
        // through to INVALID, the same result as 0.
        for (QNNetworkGrade grade : values()) {
            if (grade.value == value) {
                return grade;
            }
        }
        return INVALID;
    }
}
