package com.tallalia.amazingcircle.im;

/**
 * Supplier of activity cards for the RongIM activity-recommendation message, held by
 * im.message.ActivityContext. No caller in the app asks it for anything yet.
 */
public interface ActivityInfoProvider {
}
