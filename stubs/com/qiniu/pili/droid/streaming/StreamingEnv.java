// Stand-in for Qiniu PLDroidMediaStreaming (not served): com.qiniu.pili.droid.streaming.StreamingEnv.
// No licence server is reachable here, so authentication answers UnCheck at once.
package com.qiniu.pili.droid.streaming;

public class StreamingEnv {

    public static void checkAuthentication(PLAuthenticationResultCallback callback) {
        if (callback != null) {
            callback.onAuthorizationResult(PLAuthenticationResultCallback.UnCheck);
        }
    }
}
