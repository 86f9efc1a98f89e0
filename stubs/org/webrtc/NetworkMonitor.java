// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Keeps observers; the stand-in host reports no connection-type changes. */
public class NetworkMonitor {
    public interface NetworkObserver {
        void onConnectionTypeChanged(NetworkMonitorAutoDetect.ConnectionType connectionType);
    }

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private final List<NetworkObserver> observers = new ArrayList<>();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(NetworkObserver observer) {
        observers.add(observer);
    }

    /**
     * Empty here, so observers never hear a change; WebRTC starts watching connectivity.
     */
    public void startMonitoring(Context context) {
    }

    public void stopMonitoring() {
    }
}
