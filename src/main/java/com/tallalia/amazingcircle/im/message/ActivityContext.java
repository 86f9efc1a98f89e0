/*
 * Keeps one process-wide ActivityInfoProvider in a lazily created singleton, so the code that
 * registers a provider and the code that reads it later see the same object. Until
 * setActivitysInfoProvider runs, getContactCardInfoProvider returns null.
 */
package com.tallalia.amazingcircle.im.message;

import com.tallalia.amazingcircle.im.ActivityInfoProvider;

public class ActivityContext {

    private static volatile ActivityContext activityContext;

    private ActivityInfoProvider iActivityInfoProvider;

    private ActivityContext() {

    }

    public static ActivityContext getInstance() {
        // The volatile field lets this unlocked check skip the lock once the instance exists.
        if (null == activityContext) {
            synchronized (ActivityContext.class) {
                if (null == activityContext) {
                    activityContext = new ActivityContext();
                }
            }
        }
        return activityContext;
    }

    public void setActivitysInfoProvider(ActivityInfoProvider iActivityInfoProvider) {
        this.iActivityInfoProvider = iActivityInfoProvider;
    }

    public ActivityInfoProvider getContactCardInfoProvider() {
        return iActivityInfoProvider;
    }

}
