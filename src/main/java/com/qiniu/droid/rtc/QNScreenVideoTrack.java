package com.qiniu.droid.rtc;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.qiniu.droid.rtc.screen.ScreenCapturer.ScreenCapturerFactory;
import com.qiniu.droid.rtc.util.Logger;

/**
 * Screen-capture track. Its static helpers run the permission flow before a track can capture.
 */
public interface QNScreenVideoTrack extends QNLocalVideoTrack {
    String TAG = "QNScreenVideoTrack";

    int SCREEN_CAPTURE_PERMISSION_REQUEST_CODE = 8000;

    /**
     * 请求录屏权限。
     *
     * @param activity 申请录屏权限的 activity。
     * @return 是否申请权限成功，e.g: 如果是 OS API < 21，则会申请失败，不走请求权限流程。
     * @see #checkActivityResult(int requestCode, int resultCode, Intent data)
     */
    static boolean requestPermission(Activity activity) {
        // Returns true once the request has started, not once it is granted. The grant arrives
        // through onActivityResult and checkActivityResult.
        if (isScreenCaptureSupported()) {
            // request permission
            ScreenCapturerFactory.requestPermission(activity);
            return true;
        } else {
            // permissions for media projection are not available pre lollipop
            Logger.error(TAG, "OS API < 21, unable to use screen capture");
            return false;
        }
    }

    /**
     * 检测设备是否支持录屏。
     *
     * @return 是否支持录屏。
     */
    static boolean isScreenCaptureSupported() {
        // Media projection needs API level 21 (LOLLIPOP) or higher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 在 onActivityResult 中进行调用，用来处理录屏权限申请结果。
     *
     * @param requestCode onActivityResult 回调的 requestCode 参数。
     * @param resultCode  onActivityResult 回调的 resultCode 参数。
     * @param data        onActivityResult 回调的 data 参数。
     * @return 是否处理成功。
     * @see Activity#onActivityResult(int, int, Intent)
     */
    static boolean checkActivityResult(int requestCode, int resultCode, Intent data) {
        // Call this with the unchanged onActivityResult arguments. The capturer factory decides
        // whether the result belongs to it.
        return ScreenCapturerFactory.handleActivityResult(requestCode, resultCode, data);
    }
}
