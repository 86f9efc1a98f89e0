// Stand-in for Umeng Share (not served): com.umeng.socialize.PlatformConfig, the platform keys the
// Application sets at startup (kept, never used: there is no share service).
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}
