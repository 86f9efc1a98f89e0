// Stand-in for Qiniu PLDroidMediaStreaming (not served): com.qiniu.pili.droid.streaming.StreamingEnv.
// A licence server's stand-in always refuses: authentication answers UnAuthorized at once.
package com.qiniu.pili.droid.streaming;

public class StreamingEnv {

    public static void checkAuthentication(PLAuthenticationResultCallback callback) {
        if (callback != null) {
            callback.onAuthorizationResult(PLAuthenticationResultCallback.UnAuthorized);
        }
    }
}
