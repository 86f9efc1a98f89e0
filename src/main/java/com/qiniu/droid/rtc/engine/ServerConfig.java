/*
 * Resolves the server address: a process-wide override, once set, wins over the address ServerEnv
 * gives for the context.
 */
package com.qiniu.droid.rtc.engine;

import android.content.Context;

/**
 * Where the RTC server is: the environment's address (ServerEnv) unless set here, e.g. by a
 * test that points the engine at its own server.
 */
public class ServerConfig {
    private static volatile String serverUrl;

    public static String getServerUrl(Context context) {
        // The volatile field is read once, so a concurrent setServerUrl(null) can't land between
        // the null check and the return.
        String url = serverUrl;
        return url != null ? url : ServerEnv.getServerUrl(context);
    }

    /** null goes back to the environment's address. */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }
}
