/*
 * A local video track fed by the device camera. Besides starting and stopping capture, it controls
 * the camera itself (facing, torch, focus, exposure and zoom). It also controls local preview and
 * mirroring, beauty and the watermark, and it accepts pushed still images. Camera events go to the
 * listener set with setCameraEventListener.
 */
package com.qiniu.droid.rtc;

import com.qiniu.droid.rtc.model.QNImage;
import com.qiniu.droid.rtc.model.QNVideoWaterMark;

import java.util.List;

public interface QNCameraVideoTrack extends QNLocalVideoTrack {
    void startCapture();

    void stopCapture();

    void switchCamera(QNCameraSwitchResultCallback callback);

    boolean turnLightOn();

    boolean turnLightOff();

    void manualFocus(float x, float y, int viewWidth, int viewHeight);

    void setExposureCompensation(int value);

    int getMaxExposureCompensation();

    int getMinExposureCompensation();

    void setZoom(float zoom);

    List<Float> getZooms();

    void setMirror(boolean mirror);

    void setPreviewEnabled(boolean isEnabled);

    void setBeauty(QNBeautySetting beautySetting);

    void pushImage(QNImage image);

    void setWaterMark(QNVideoWaterMark waterMark);

    void setCameraEventListener(QNCameraEventListener listener);
}
