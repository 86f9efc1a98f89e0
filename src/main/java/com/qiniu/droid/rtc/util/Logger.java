package com.qiniu.droid.rtc.util;

/** The engine's log helper under the name some of its files use (see Logger2). */
public class Logger extends Logger2 {
}
