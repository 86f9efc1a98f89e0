// Stand-in for BeeCloud pay (not served): cn.beecloud.BeeCloud, the app id the Application sets at
// startup (kept, never used: there is no payment service).
package cn.beecloud;

public class BeeCloud {
    public static void setAppIdAndSecret(String appId, String appSecret) {
    }
}
