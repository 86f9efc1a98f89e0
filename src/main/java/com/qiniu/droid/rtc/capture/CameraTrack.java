/*
 * Publishes a camera as a video source and fans each captured frame out to the engine listener, an
 * optional app frame listener and the WebRTC capture observer. The nested CameraCapturer is handed
 * to WebRTC as the VideoCapturer, but it opens the real device only on startCapture, where it
 * picks a camera by facing. It routes camera events and frames back to this class, which serves as
 * both its events handler and its capture listener. Light, focus, exposure, zoom, mirror and
 * switching do nothing, or return false, 0 or null, until a camera has been opened. A lock guards
 * the app-facing listeners, which are set from caller threads and read inside capture callbacks.
 */
package com.qiniu.droid.rtc.capture;

import android.content.Context;

import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.QNCameraEventListener;
import com.qiniu.droid.rtc.QNCameraFacing;
import com.qiniu.droid.rtc.QNCameraSwitchResultCallback;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNVideoFrameListener;
import com.qiniu.droid.rtc.QNVideoFrameType;
import com.qiniu.droid.rtc.engine.CameraConfig;
import com.qiniu.droid.rtc.engine.CaptureListener;
import com.qiniu.droid.rtc.model.QNImage;
import com.qiniu.droid.rtc.qos.Reporter;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.NV21Buffer;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.Size;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

public class CameraTrack extends BaseCaptureSource
        implements ImageReplacer.FrameConsumer, CameraVideoCapturer.CameraEventsHandler, CapturerObserver {
    /**
     * Guards eventListener and frameListener only; the other fields are read without it.
     */
    private final Object lock = new Object();

    private CameraConfig config;
    private QNCameraFacing facing;
    /**
     * Created on the first createCapturer call, after which every call returns this same instance.
     */
    private CameraCapturer cameraCapturer;
    /**
     * The observer WebRTC gave the capturer in initialize. It is fetched lazily on the first
     * delivered frame and cleared when capture stops, so a restart picks up the current one.
     */
    private CapturerObserver observer;
    private CaptureListener listener;
    private QNCameraEventListener eventListener;
    private QNVideoFrameListener frameListener;

    /**
     * Remembered so that onCapturerStarted can apply it to a camera opened after setMirror2 was
     * called.
     */
    private boolean mirror = false;
    /**
     * Filled only by getZooms. setZoom looks values up here, so zooming is refused until getZooms
     * has run.
     */
    private List<Float> zoomRatios;

    public CameraTrack(Context context, PeerConnectionFactory factory, CameraConfig config,
                       EglBase.Context renderContext, QNCameraFacing facing) {
        super("VideoTrackCamera", context, factory, renderContext);

        this.config = config;
        this.facing = facing;
    }

    public void setListener(CaptureListener listener) {
        this.listener = listener;
    }

    public void setFrameListener(QNVideoFrameListener frameListener) {
        synchronized (lock) {
            this.frameListener = frameListener;
        }
    }

    @Override
    public QNSourceType getSourceType() {
        return QNSourceType.VIDEO_CAMERA;
    }

    @Override
    VideoCapturer createCapturer() {
        if (cameraCapturer != null) {
            return cameraCapturer;
        }

        // This track is passed as both the camera events handler and the capture listener, so
        // camera callbacks and frames come back to it.
        cameraCapturer = new CameraCapturer(context, facing, this, this);

        return cameraCapturer;
    }

    /**
     * Forwarded to the capture handler held by the base class; ignored when no handler exists.
     */
    public void setReplaceImage(QNImage image) {
        if (captureHandler != null) {
            captureHandler.setReplaceImage(image);
        }
    }

    /**
     * Returns false when no capturer exists, and also when the capturer has not opened a camera
     * yet.
     */
    public boolean turnLightOn() {
        if (cameraCapturer == null) {
            Logger.error("VideoTrackCamera", "turnLightOn Error: video capture is null");
            return false;
        }

        return cameraCapturer.turnLight(true);
    }

    @Override
    public void dispose(TrackSource.DisposeListener reason) {
        // Only a dispose coming from the engine releases the camera. A dispose for any other
        // reason is logged and leaves capture running.
        if (reason != TrackSource.DisposeListener.ENGINE) {
            Logger.info("VideoTrackCamera", "skip dispose from " + reason.name());
            return;
        }

        // The event listener is cleared first, so camera callbacks that fire during shutdown reach
        // no app code.
        synchronized (lock) {
            eventListener = null;
        }

        super.dispose(reason);

        // The camera is released last, after the base-class cleanup.
        if (cameraCapturer != null) {
            cameraCapturer.dispose();
        }
    }

    public boolean turnLightOff() {
        if (cameraCapturer == null) {
            Logger.error("VideoTrackCamera", "turnLightOff Error: video capture is null");
            return false;
        }

        return cameraCapturer.turnLight(false);
    }

    public void manualFocus(float focusAreaX, float focusAreaY, int width, int height) {
        if (cameraCapturer == null) {
            Logger.error("VideoTrackCamera", "manualFocus Error: video capture is null");
            return;
        }

        cameraCapturer.manualFocus(focusAreaX, focusAreaY, width, height);
    }

    public void setExposureCompensation(int exposureCompensation) {
        if (cameraCapturer == null) {
            Logger.warn("VideoTrackCamera", "setExposureCompensation error: video capture is null");
            return;
        }

        cameraCapturer.setExposureCompensation(exposureCompensation);
    }

    /**
     * Returns 0 both when no capturer exists and when the camera is not open, so a 0 result alone
     * does not show the camera's real limit.
     */
    public int getMaxExposureCompensation() {
        if (cameraCapturer == null) {
            Logger.warn("VideoTrackCamera", "getMaxExposureCompensation error: video capture is null");
            return 0;
        }

        return cameraCapturer.getMaxExposureCompensation();
    }

    public int getMinExposureCompensation() {
        if (cameraCapturer == null) {
            Logger.warn("VideoTrackCamera", "getMinExposureCompensation error: video capture is null");
            return 0;
        }

        return cameraCapturer.getMinExposureCompensation();
    }

    public void setZoom(float zoom) {
        if (cameraCapturer == null) {
            Logger.warn("VideoTrackCamera", "setZoom error: video capture is null");
            return;
        }

        // Zoom is set by position in the list from getZooms: with ratios [1.0, 1.5, 2.0],
        // setZoom(1.5) sends index 1. A value that is not in the list, even a close one, is
        // rejected because indexOf compares the Float values exactly.
        if (zoomRatios != null) {
            int index = zoomRatios.indexOf(zoom);
            if (index >= 0) {
                cameraCapturer.setZoom(index);
            } else {
                Logger.warn("VideoTrackCamera", "setZoom failed, invalid value.");
            }
        } else {
            Logger.warn("VideoTrackCamera", "setZoom failed, must call getZooms first.");
        }
    }

    public List<Float> getZooms() {
        if (cameraCapturer == null) {
            Logger.warn("VideoTrackCamera", "getZooms error: video capture is null");
            return null;
        }

        // The camera reports ratios as integers in hundredths, and each is divided by 100, so 150
        // becomes 1.5. A null result also clears the cached list, so setZoom refuses until ratios
        // are available again.
        List<Integer> zooms = cameraCapturer.getZoomRatios();
        if (zooms != null) {
            zoomRatios = new ArrayList<>(zooms.size());
            for (Integer zoom : zooms) {
                zoomRatios.add(zoom / 100.0f);
            }
        } else {
            zoomRatios = null;
        }

        Logger.debug("VideoTrackCamera", "get zoom values: " + zoomRatios);

        return zoomRatios;
    }

    public void setCameraEventListener(QNCameraEventListener listener) {
        Logger.info("VideoTrackCamera", "setCameraVideoCallback()");
        synchronized (lock) {
            eventListener = listener;
        }
    }

    /**
     * Stores the flag even when no capturer exists. It reaches the camera now if possible, and
     * again on the next capture start.
     */
    public void setMirror2(boolean mirror) {
        this.mirror = mirror;

        if (cameraCapturer != null) {
            cameraCapturer.setMirror(mirror);
        }
    }

    /**
     * The callback may be null; both outcomes are also reported through the Reporter singleton.
     * The request is dropped without any callback when no capturer exists or when fewer than two
     * cameras were found.
     */
    public void switchCamera(QNCameraSwitchResultCallback callback) {
        if (cameraCapturer == null) {
            Logger.error("VideoTrackCamera", "Failed to switch camera. video capture is null");
            return;
        }

        Logger.debug("VideoTrackCamera", "Switch camera");

        cameraCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean b) {
                // The boolean passed to the switch handler picks the label that is reported: true
                // reports FRONT and false reports BACK.
                Reporter.getInstance().reportSwitch(false, b ? "FRONT" : "BACK");
                if (callback != null) {
                    callback.onSwitched(b);
                }
            }

            @Override
            public void onCameraSwitchError(String s) {
                Reporter.getInstance().reportError(23001, s);
                if (callback != null) {
                    callback.onError(s);
                }
            }
        });
    }

    @Override
    public void onCapturerStarted(boolean success) {
        Logger.info("VideoTrackCamera", "onCapturerStarted()");

        // Registers this track with the capture handler as its frame consumer. Frames from the
        // capture handler then come back through deliverFrame.
        captureHandler.setReplaceObserver(this);

        // The engine listener hears only about a successful start, while the app event listener is
        // told in both cases.
        if (success && listener != null) {
            listener.onStarted();
        }

        synchronized (lock) {
            if (eventListener != null) {
                eventListener.onCaptureStarted();
            }
        }

        // The camera object is only created in startCapture, so a mirror setting made earlier is
        // applied here.
        setMirror2(mirror);
    }

    @Override
    public void onCapturerStopped() {
        Logger.info("VideoTrackCamera", "onCapturerStopped()");
    }

    @Override
    public void onCapturerStoppedInCapturerThread() {
        Logger.info("VideoTrackCamera", "onCapturerStoppedInCapturerThread()");
        synchronized (lock) {
            if (eventListener != null) {
                eventListener.onCaptureStopped();
            }
        }

        if (listener != null) {
            listener.onStopped();
        }

        // Dropped so that the first frame after a restart fetches the observer from the capturer
        // again.
        observer = null;
    }

    @Override
    public void onFrameCaptured(VideoFrame videoFrame) {
        // Only texture frames update the capture handler's size and timestamp; NV21 callback
        // frames skip this step.
        if (captureHandler != null && videoFrame.getBuffer() instanceof VideoFrame.TextureBuffer) {
            captureHandler.updateFrame(videoFrame);
        }

        if (this.listener != null) {
            this.listener.onFrame(videoFrame);
        }

        synchronized (lock) {
            if (frameListener != null) {
                // Callback frames carry an NV21 buffer and go only to the app listener. The check
                // further down keeps them from being sent on.
                if (videoFrame.isForCallback()) {
                    NV21Buffer buffer = (NV21Buffer) videoFrame.getBuffer();
                    frameListener.onYUVFrameAvailable(buffer.getData(), QNVideoFrameType.YUV_NV21,
                            buffer.getWidth(), buffer.getHeight(), videoFrame.getRotation(), videoFrame.getTimestampNs());
                } else {
                    // The app listener may change the transform matrix array and may return a
                    // different texture. Both are written back into the buffer, so the engine and
                    // the observer below see the processed texture.
                    VideoFrame.TextureBuffer textureBuffer = (VideoFrame.TextureBuffer) videoFrame.getBuffer();
                    float[] transformMatrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(
                            textureBuffer.getTransformMatrix());
                    int newTextureId = frameListener.onTextureFrameAvailable(textureBuffer.getTextureId(),
                            QNVideoFrameType.TEXTURE_RGB, textureBuffer.getWidth(), textureBuffer.getHeight(),
                            videoFrame.getRotation(), videoFrame.getTimestampNs(), transformMatrix);
                    textureBuffer.getTransformMatrix().set(RendererCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix));
                    textureBuffer.setTextureId(newTextureId);
                }
            }
        }

        // Only texture frames are passed on, first to the base class and then to the WebRTC
        // observer.
        if (!videoFrame.isForCallback()) {
            super.deliverFrame2(videoFrame);

            // The observer is fetched on first use because it exists only after WebRTC has called
            // initialize on the capturer.
            if (this.observer == null) {
                this.observer = cameraCapturer.getObserver();
            }

            if (this.observer != null) {
                this.observer.onFrameCaptured(videoFrame);
            }
        }
    }

    @Override
    public void onCameraError(String errorDescription) {
        synchronized (lock) {
            if (eventListener != null) {
                // Camera errors and disconnects reach the app as codes 23001 and 23002. When no
                // event listener is set they are dropped.
                eventListener.onError(23001, errorDescription);
            }
        }
    }

    @Override
    public void onCameraDisconnected() {
        synchronized (lock) {
            if (eventListener != null) {
                eventListener.onError(23002, "camera error evicted");
            }
        }
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
    }

    @Override
    public void onCameraOpening(String s) {
    }

    /**
     * Hands the opened camera's format lists to the app event listener and returns its answer, or
     * null when no listener is set.
     */
    @Override
    public int[] onCameraOpened(List<Size> previewFormats, List<Integer> sizes) {
        synchronized (lock) {
            if (eventListener != null) {
                return eventListener.onCameraOpened(previewFormats, sizes);
            }
        }

        return null;
    }

    @Override
    public void onFirstFrameAvailable(Size resolution) {
    }

    @Override
    public void onCameraClosed() {
    }

    /**
     * Frames arriving through the consumer interface take the same route as camera texture frames:
     * the base class first, then the WebRTC observer.
     */
    @Override
    public void deliverFrame(VideoFrame videoFrame) {
        super.deliverFrame2(videoFrame);

        if (this.observer == null) {
            this.observer = cameraCapturer.getObserver();
        }

        if (this.observer != null) {
            this.observer.onFrameCaptured(videoFrame);
        }
    }

    /**
     * Adapts a WebRTC camera capturer to the VideoCapturer contract. initialize only stores the
     * texture helper and the observer; the device is chosen and opened on the first startCapture.
     * Each control method does nothing, or returns false, 0 or null, while no camera is open.
     */
    private static class CameraCapturer implements VideoCapturer {
        private Context context;
        private QNCameraFacing facing;
        private CameraVideoCapturer.CameraEventsHandler eventsHandler;
        /**
         * The owning track, installed on the camera as its capture listener.
         */
        private CapturerObserver captureObserver;

        private SurfaceTextureHelper surfaceHelper;
        /**
         * The observer passed in by WebRTC's initialize. The camera is initialized with it, and
         * the track forwards its frames to it.
         */
        private CapturerObserver capturerObserver;

        private CameraVideoCapturer camera;
        /**
         * Number of devices seen by the last enumeration; it stays 0 until startCapture has tried
         * to create the camera.
         */
        private int cameraCount;

        public CameraCapturer(Context context, QNCameraFacing facing, CameraVideoCapturer.CameraEventsHandler eventsHandler,
                              CapturerObserver captureObserver) {
            this.context = context;
            this.facing = facing;
            this.eventsHandler = eventsHandler;
            this.captureObserver = captureObserver;
        }

        private void createCamera() {
            if (camera == null) {
                // Camera2 support is only logged. The camera is always created through the Camera1
                // enumerator, with preview callbacks enabled.
                Logger.debug("VideoTrackCamera", "Creating capture is camera2 supported: " + isCamera2Supported());
                Camera1Enumerator cameraEnumerator = new Camera1Enumerator(true);
                cameraEnumerator.setNeedPreviewCallback(true);
                camera = findCamera(cameraEnumerator);
            }
        }

        CapturerObserver getObserver() {
            return capturerObserver;
        }

        private boolean isCamera2Supported() {
            return Camera2Enumerator.isSupported(context);
        }

        /**
         * Returns the first device that matches the facing and for which the enumerator creates a
         * capturer. It returns null when there are no devices or when no device yields a capturer.
         */
        private CameraVideoCapturer findCamera(CameraEnumerator cameraEnumerator) {
            final String[] deviceNames = cameraEnumerator.getDeviceNames();
            cameraCount = deviceNames.length;
            if (deviceNames.length == 0) {
                Logger.error("VideoTrackCamera", "Error: no camera!");
                return null;
            } else {
                Logger.info("VideoTrackCamera", "Looking for cameras.");
            }

            for (String deviceName : deviceNames) {
                if (isMatchingCamera(cameraEnumerator, deviceName)) {
                    Logger.debug("VideoTrackCamera", "Creating camera capturer.");
                    CameraVideoCapturer videoCapturer = cameraEnumerator.createCapturer(deviceName, eventsHandler);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }

            return null;
        }

        private boolean isMatchingCamera(CameraEnumerator cameraEnumerator, String deviceName) {
            // With a single camera the requested facing is ignored and that camera is used.
            // Otherwise FRONT takes a front-facing device, and any other facing takes a device
            // that is not front-facing.
            if (cameraCount == 1) {
                return true;
            } else {
                return (facing == QNCameraFacing.FRONT
                        ? cameraEnumerator.isFrontFacing(deviceName)
                        : !cameraEnumerator.isFrontFacing(deviceName));
            }
        }

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                               CapturerObserver capturerObserver) {
            Logger.info("VideoTrackCamera", "initialize() inner");
            this.surfaceHelper = surfaceTextureHelper;
            this.capturerObserver = capturerObserver;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            Logger.info("VideoTrackCamera", "startCapture() inner");
            // The camera is created on the first start and reused by later starts. If no camera is
            // found, nothing is started.
            createCamera();
            if (camera != null) {
                camera.setCaptureListener(captureObserver);
                camera.initialize(surfaceHelper, context.getApplicationContext(), capturerObserver);
                camera.startCapture(width, height, framerate);
            }
        }

        @Override
        public void stopCapture() throws InterruptedException {
            if (camera != null) {
                camera.stopCapture();
            }
        }

        @Override
        public void changeCaptureFormat(int width, int height, int framerate) {
            if (camera != null) {
                camera.changeCaptureFormat(width, height, framerate);
            }
        }

        @Override
        public void dispose() {
            if (camera != null) {
                camera.dispose();
            }
        }

        @Override
        public boolean isScreencast() {
            return camera != null && camera.isScreencast();
        }

        boolean turnLight(boolean on) {
            return camera != null && camera.turnLight(on);
        }

        void manualFocus(float focusAreaX, float focusAreaY, int width, int height) {
            if (camera != null) {
                camera.manualFocus(focusAreaX, focusAreaY, width, height);
            }
        }

        void setExposureCompensation(int exposureCompensation) {
            if (camera != null) {
                camera.setExposureCompensation(exposureCompensation);
            }
        }

        public int getMaxExposureCompensation() {
            if (camera != null) {
                return camera.getMaxExposureCompensation();
            }
            return 0;
        }

        public int getMinExposureCompensation() {
            if (camera != null) {
                return camera.getMinExposureCompensation();
            }
            return 0;
        }

        public void setZoom(int index) {
            if (camera != null) {
                camera.setZoom(index);
            }
        }

        public List<Integer> getZoomRatios() {
            if (camera != null) {
                return camera.getZoomRatios();
            }
            return null;
        }

        public void setMirror(boolean mirror) {
            if (camera != null) {
                camera.setMirror(mirror);
            }
        }

        public void switchCamera(CameraVideoCapturer.CameraSwitchHandler switchEventsHandler) {
            // cameraCount stays 0 until the camera is created, so a switch is refused before the
            // first start as well as on devices with one camera.
            if (cameraCount < 2) {
                Logger.error("VideoTrackCamera", "Failed to switch camera. The number of camera is less than 2");
                return;
            }

            if (camera != null) {
                camera.switchCamera(switchEventsHandler);
            }
        }
    }
}
