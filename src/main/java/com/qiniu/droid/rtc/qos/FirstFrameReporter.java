package com.qiniu.droid.rtc.qos;

/** A remote track whose first decoded frame is reported. */
public interface FirstFrameReporter extends Payload {
}
