// Stand-in for BeeCloud pay (not served): cn.beecloud.async.BCResult, base of the results handed to BCCallback.
package cn.beecloud.async;

public interface BCResult {
}
