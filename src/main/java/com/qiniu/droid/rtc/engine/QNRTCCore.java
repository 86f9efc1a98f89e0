/*
 * Keeps one process-wide RtcEngine in static state and routes the SDK's static calls to it. init()
 * prepares the file logger and RtcConfig with the context, then builds the engine once. destroy()
 * tears the engine down and clears the field, so the next init() starts over. Client, track and
 * audio calls each check the field first, so they act only between init() and destroy(). The event
 * listener is stored separately and copied into each client when it is created. The DNS manager
 * lives for the whole class lifetime, untouched by init() or destroy().
 */
package com.qiniu.droid.rtc.engine;

import android.content.Context;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.Logger;
import com.qiniu.droid.rtc.util.RtcConfig;
import com.qiniu.droid.rtc.QNCameraVideoTrack;
import com.qiniu.droid.rtc.QNCameraVideoTrackConfig;
import com.qiniu.droid.rtc.QNClientEventListener;
import com.qiniu.droid.rtc.QNCustomAudioTrack;
import com.qiniu.droid.rtc.QNCustomAudioTrackConfig;
import com.qiniu.droid.rtc.QNCustomVideoTrack;
import com.qiniu.droid.rtc.QNCustomVideoTrackConfig;
import com.qiniu.droid.rtc.QNFileLogHelper;
import com.qiniu.droid.rtc.QNInnerClassUtil;
import com.qiniu.droid.rtc.QNMicrophoneAudioTrack;
import com.qiniu.droid.rtc.QNMicrophoneAudioTrackConfig;
import com.qiniu.droid.rtc.QNRTCClient;
import com.qiniu.droid.rtc.QNRTCEventListener;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNScreenVideoTrack;
import com.qiniu.droid.rtc.QNScreenVideoTrackConfig;
import com.qiniu.droid.rtc.renderer.audio.AudioRenderer;

/**
 * Static holder of one engine. Every factory returns null before init() and after destroy().
 */
public class QNRTCCore {
    /**
     * Shared by every static method; null means either not yet initialised or already destroyed.
     */
    private static RtcEngine engine;
    /**
     * Replaced on every init() call, even when the engine already exists.
     */
    private static QNRTCEventListener eventListener;
    /**
     * Built once when the class loads, so getDnsManager() returns it even before init() and after
     * destroy().
     */
    private static final DnsManager dnsManager = IdGenerator.createDnsManager();

    public static void init(Context context, QNRTCSetting setting, QNRTCEventListener eventListener) {
        Logger.info("QNRTCCore",
                "QNRTCCore init, version: WebRTC-c7207f;QNDroidRTC-4.0.0");

        // Logger and config are initialised on every call, including a repeated init() that keeps
        // the existing engine.
        QNFileLogHelper.getInstance().init(context);
        RtcConfig.getInstance().init(context);

        // A second init() without destroy() keeps the first engine, so its setting argument is
        // ignored and only the listener is replaced.
        if (engine == null) {
            engine = new RtcEngine(context, setting, null);
        }

        QNRTCCore.eventListener = eventListener;
    }

    public static RtcEngine getEngine() {
        return engine;
    }

    /**
     * No-op when uninitialised. After this, init() creates a fresh engine.
     */
    public static void destroy() {
        if (engine == null) {
            return;
        }

        engine.destroy();
        // Clearing the field sends every other static call down its null or no-op path until
        // init() runs again.
        engine = null;
    }

    public static QNRTCClient createClient(QNClientEventListener clientEventListener) {
        if (engine == null) {
            return null;
        }

        QNRTCClient client = QNInnerClassUtil.innerCreateRTCClient(engine, clientEventListener);
        // Each client gets the listener stored at creation time. A later init() listener reaches
        // only new clients.
        client.setRTCEventListener(eventListener);

        return client;
    }

    public static QNMicrophoneAudioTrack createMicrophoneAudioTrack(QNMicrophoneAudioTrackConfig config) {
        if (engine == null) {
            return null;
        }

        return engine.createMicrophoneTrack(config);
    }

    public static QNCustomAudioTrack createCustomAudioTrack(QNCustomAudioTrackConfig config) {
        if (engine == null) {
            return null;
        }

        return engine.createCustomAudioTrack(config);
    }

    public static QNCameraVideoTrack createCameraVideoTrack(QNCameraVideoTrackConfig config) {
        if (engine == null) {
            return null;
        }

        return engine.createCameraTrack(config);
    }

    public static QNScreenVideoTrack createScreenVideoTrack(QNScreenVideoTrackConfig config) {
        if (engine == null) {
            return null;
        }

        return engine.createScreenTrack(config);
    }

    public static QNCustomVideoTrack createCustomVideoTrack(QNCustomVideoTrackConfig config) {
        if (engine == null) {
            return null;
        }

        return engine.createCustomVideoTrack(config);
    }

    public static void setAudioEnabled(boolean enabled) {
        if (engine == null) {
            return;
        }

        engine.setAudioCaptureEnabled(enabled);
    }

    public static void setSpeakerphoneOn(boolean enabled) {
        if (engine == null) {
            return;
        }

        engine.setSpeakerphoneOn(enabled);
    }

    public static AudioRenderer getAudioRenderer() {
        if (engine == null) {
            return null;
        }

        return engine.getAudioRenderer();
    }

    public static DnsManager getDnsManager() {
        return dnsManager;
    }

    public static void setLogFileEnabled(boolean fileEnabled) {
        QNFileLogHelper.getInstance().setLogFileEnabled(fileEnabled, null);
    }

    public static void setLogFileEnabledWithDir(boolean fileEnabled, String dir) {
        QNFileLogHelper.getInstance().setLogFileEnabled(fileEnabled, dir);
    }

    public static void setLogFileMaxCount(int count) {
        // Zero or negative counts are logged and dropped, so this call leaves the helper's current
        // limit as it was.
        if (count <= 0) {
            Logger.error("QNRTCCore", "Log file count can not less than or equal to 0");
        } else {
            QNFileLogHelper.getInstance().setLogFileMaxCount(count);
        }
    }
}
