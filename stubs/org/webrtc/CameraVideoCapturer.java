// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

import java.util.List;

/** The fork's camera capturer (with torch, focus, exposure, zoom and mirror controls). */
public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        int[] onCameraOpened(List<Size> previewSizes, List<Integer> frameRates);

        void onFirstFrameAvailable(Size resolution);

        void onCameraClosed();
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void setCaptureListener(CapturerObserver listener);

    boolean turnLight(boolean on);

    void manualFocus(float x, float y, int width, int height);

    void setExposureCompensation(int value);

    int getMaxExposureCompensation();

    int getMinExposureCompensation();

    void setZoom(int index);

    List<Integer> getZoomRatios();

    void setMirror(boolean mirror);

    void switchCamera(CameraSwitchHandler handler);
}
