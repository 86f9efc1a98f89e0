/*
 * Static entry points that forward straight to QNRTCCore; this class keeps no state of its own.
 */
package com.qiniu.droid.rtc;

import android.content.Context;

import com.qiniu.droid.rtc.engine.QNRTCCore;

/** Entry point of the RTC SDK: init, then clients and local tracks. */
public class QNRTC {
    public static void init(Context context, QNRTCEventListener listener) {
        // A fresh default QNRTCSetting is passed on every call, so the engine always starts with
        // FORCE_UDP transport through this path.
        QNRTCCore.init(context, new QNRTCSetting(), listener);
    }

    public static void deinit() {
        QNRTCCore.destroy();
    }

    public static QNRTCClient createClient(QNClientEventListener listener) {
        return QNRTCCore.createClient(listener);
    }

    public static QNMicrophoneAudioTrack createMicrophoneAudioTrack(QNMicrophoneAudioTrackConfig config) {
        return QNRTCCore.createMicrophoneAudioTrack(config);
    }

    public static QNCameraVideoTrack createCameraVideoTrack(QNCameraVideoTrackConfig config) {
        return QNRTCCore.createCameraVideoTrack(config);
    }
}
