// Stand-in for Qiniu PLDroidMediaStreaming (not served):
// com.qiniu.pili.droid.streaming.PLAuthenticationResultCallback (a SAM interface).
package com.qiniu.pili.droid.streaming;

public interface PLAuthenticationResultCallback {
    int UnCheck = -1;
    int UnAuthorized = 0;
    int Authorized = 1;

    void onAuthorizationResult(int result);
}
