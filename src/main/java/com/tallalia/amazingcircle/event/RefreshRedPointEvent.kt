/*
 * Event object carrying one integer count, named number, to subscribers.
 */
package com.tallalia.amazingcircle.event

class RefreshRedPointEvent(val number: Int)
