/*
 * Which camera a camera track uses; MediaEngine falls back to FRONT when none is given.
 */
package com.qiniu.droid.rtc;

public enum QNCameraFacing { FRONT, BACK }
