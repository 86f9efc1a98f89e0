package com.qiniu.droid.rtc;

/** A view a video track can play into (QNSurfaceView, QNTextureView). */
public interface QNRenderView {
}
