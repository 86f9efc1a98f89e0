/*
 * Adapts the camera track API to the engine. Camera control, preview, beauty, placeholder image,
 * watermark and camera event listener calls are forwarded to the RtcEngine held by the base class,
 * and frame listening goes to the capture source. None of these engine calls pass this track as an
 * argument.
 */
package com.qiniu.droid.rtc.track;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNBeautySetting;
import com.qiniu.droid.rtc.QNCameraEventListener;
import com.qiniu.droid.rtc.QNCameraSwitchResultCallback;
import com.qiniu.droid.rtc.QNCameraVideoTrack;
import com.qiniu.droid.rtc.QNVideoFrameListener;
import com.qiniu.droid.rtc.engine.RtcEngine;
import com.qiniu.droid.rtc.model.QNImage;
import com.qiniu.droid.rtc.model.QNVideoWaterMark;
import com.qiniu.droid.rtc.capture.CameraTrack;
import com.qiniu.droid.rtc.capture.TrackSource;

import java.util.List;

import org.webrtc.MediaStreamTrack;

/**
 * 此类为 QNCameraVideoTrack 的实现类
 */
public class CameraVideoTrack extends LocalVideoTrack implements QNCameraVideoTrack {

    public CameraVideoTrack(String trackID, @NonNull MediaStreamTrack coreTrack, @NonNull TrackSource source, @NonNull RtcEngine manager) {
        super(trackID, coreTrack, source, manager);
    }

    @Override
    public void startCapture() {
        manager.startCapture();
    }

    @Override
    public void stopCapture() {
        manager.stopCapture();
    }

    @Override
    public void switchCamera(QNCameraSwitchResultCallback callback) {
        manager.switchCamera(callback);
    }

    /**
     * Returns the engine's boolean result unchanged; no light state is tracked in this class.
     */
    @Override
    public boolean turnLightOn() {
        return manager.turnLightOn();
    }

    @Override
    public boolean turnLightOff() {
        return manager.turnLightOff();
    }

    /**
     * The tap point is passed on unscaled, together with the view's width and height; any mapping
     * to camera coordinates is left to the engine.
     */
    @Override
    public void manualFocus(float x, float y, int viewWidth, int viewHeight) {
        manager.setFocusPoint(x, y, viewWidth, viewHeight);
    }

    @Override
    public void setExposureCompensation(int value) {
        manager.setExposureCompensation(value);
    }

    @Override
    public int getMaxExposureCompensation() {
        return manager.getMaxExposureCompensation();
    }

    @Override
    public int getMinExposureCompensation() {
        return manager.getMinExposureCompensation();
    }

    @Override
    public void setZoom(float zoom) {
        manager.setZoom(zoom);
    }

    @Override
    public List<Float> getZooms() {
        return manager.getSupportedZoomRatios();
    }

    @Override
    public void setMirror(boolean mirror) {
        manager.setMirror(mirror);
    }

    @Override
    public void setPreviewEnabled(boolean isEnabled) {
        manager.setPreviewEnabled(isEnabled);
    }

    @Override
    public void setBeauty(QNBeautySetting beautySetting) {
        manager.setBeautySetting(beautySetting);
    }

    /**
     * Pushing an image sets the engine's placeholder image rather than sending a frame on this
     * track.
     */
    @Override
    public void pushImage(QNImage image) {
        manager.setPlaceholderImage(image);
    }

    @Override
    public void setWaterMark(QNVideoWaterMark waterMark) {
        manager.setWatermark(waterMark);
    }

    @Override
    public void setCameraEventListener(QNCameraEventListener listener) {
        manager.setCameraEventListener(listener);
    }

    /**
     * Unlike LocalVideoTrack, which attaches the listener to the renderer, this attaches it to the
     * capture source. The cast requires the source to be a CameraTrack; any other source makes it
     * throw ClassCastException.
     */
    @Override
    public void setVideoFrameListener(QNVideoFrameListener listener) {
        ((CameraTrack) getSource()).setFrameListener(listener);
    }

}
