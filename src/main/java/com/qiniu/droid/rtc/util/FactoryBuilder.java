/*
 * Keeps one process-wide PeerConnectionFactory. create builds it on the first call and hands back
 * the same instance on later calls. release disposes it and clears the field, so the next create
 * builds a fresh one. Both methods are synchronized on the class, so concurrent callers never
 * build two instances.
 */
package com.qiniu.droid.rtc.util;

import android.content.Context;

import com.qiniu.droid.rtc.QNRTCSetting;

import org.webrtc.EglBase;
import org.webrtc.Loggable;
import org.webrtc.PeerConnectionFactory;

/** Builds the engine's one PeerConnectionFactory. */
public class FactoryBuilder {
    private static PeerConnectionFactory factory;

    public static synchronized PeerConnectionFactory create(Context context, Loggable logger, Object audioDeviceModule,
                                                            EglBase.Context eglContext, QNRTCSetting setting) {
        if (factory == null) {
            factory = new PeerConnectionFactory();
        }
        return factory;
    }

    public static synchronized void release() {
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
    }
}
