/*
 * Keeps one process-wide CooperationInfoProvider in a lazily created singleton, so registration
 * and later lookups share it. setCooperationInfoProvider must run first, or
 * getContactCardInfoProvider returns null.
 */
package com.tallalia.amazingcircle.im.message;

import com.tallalia.amazingcircle.im.CooperationInfoProvider;

public class CooperationContext {

    private static volatile CooperationContext cooperationContext;

    private CooperationInfoProvider iCooperationInfoProvider;

    private CooperationContext() {

    }

    public static CooperationContext getInstance() {
        // The volatile field lets this unlocked check see a fully built instance, so the lock is
        // taken only while none exists yet.
        if (null == cooperationContext) {
            synchronized (CooperationContext.class) {
                if (null == cooperationContext) {
                    cooperationContext = new CooperationContext();
                }
            }
        }
        return cooperationContext;
    }

    public void setCooperationInfoProvider(CooperationInfoProvider iCooperationInfoProvider) {
        this.iCooperationInfoProvider = iCooperationInfoProvider;
    }

    public CooperationInfoProvider getContactCardInfoProvider() {
        return iCooperationInfoProvider;
    }

}
