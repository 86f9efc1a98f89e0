/*
 * Makes screen capture depend on the MediaProjection permission result. requestPermission opens
 * the system consent screen with the shared request code. The host activity must pass its
 * onActivityResult values to handleActivityResult, and only after a granted result does create
 * return a capturer. The grant lives in one static field, so it is shared by the whole process and
 * a later refused result clears it.
 */
package com.qiniu.droid.rtc.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.qiniu.droid.rtc.QNScreenVideoTrack;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

/** Screen capture through MediaProjection, once the user has granted it. */
public class ScreenCapturer {
    public static class ScreenCapturerFactory {
        /**
         * The result Intent of the last matching permission request, or null when it was refused
         * or never asked.
         */
        private static Intent permissionData;

        public static void requestPermission(Activity activity) {
            MediaProjectionManager manager =
                    (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            activity.startActivityForResult(manager.createScreenCaptureIntent(),
                    QNScreenVideoTrack.SCREEN_CAPTURE_PERMISSION_REQUEST_CODE);
        }

        /** True when this was the permission request's result and it was granted. */
        public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != QNScreenVideoTrack.SCREEN_CAPTURE_PERMISSION_REQUEST_CODE) {
                return false;
            }
            // RESULT_OK with the matching code stores data, and any other result code stores null,
            // so a refusal revokes an earlier grant. RESULT_OK with null data also reports false.
            permissionData = resultCode == Activity.RESULT_OK ? data : null;
            return permissionData != null;
        }

        /** A capturer, or null while no permission was granted. */
        public static VideoCapturer create() {
            // The stored Intent is not passed to the capturer; it serves only as the grant check.
            return permissionData == null ? null : new Capturer();
        }
    }

    /** Frames would come from a virtual display; the stand-in WebRTC renders none. */
    private static class Capturer implements VideoCapturer {
        /**
         * Set by initialize. startCapture and stopCapture report to it only once it is set, so
         * calling them before initialize does nothing.
         */
        private CapturerObserver observer;

        @Override
        public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
            this.observer = observer;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            if (observer != null) {
                observer.onCapturerStarted(true);
            }
        }

        @Override
        public void stopCapture() {
            if (observer != null) {
                observer.onCapturerStopped();
            }
        }

        @Override
        public void changeCaptureFormat(int width, int height, int framerate) {
        }

        @Override
        public void dispose() {
        }

        @Override
        public boolean isScreencast() {
            return true;
        }
    }
}
