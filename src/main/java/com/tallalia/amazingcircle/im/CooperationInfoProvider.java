package com.tallalia.amazingcircle.im;

/**
 * Supplier of cooperation cards for the RongIM cooperation message, held by
 * im.message.CooperationContext. No caller in the app asks it for anything yet.
 */
public interface CooperationInfoProvider {
}
