/*
 * Event object carrying only a goodId string to its subscribers.
 */
package com.tallalia.amazingcircle.event

class ApplySuccessAndRefreshEvent(val goodId: String)
