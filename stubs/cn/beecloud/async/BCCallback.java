// Stand-in for BeeCloud pay (not served): cn.beecloud.async.BCCallback, the payment result callback.
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
