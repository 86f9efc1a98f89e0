package com.qiniu.droid.rtc.renderer.relay;

public interface FirstFrameCallback {
    void onFirstFrame();
}
