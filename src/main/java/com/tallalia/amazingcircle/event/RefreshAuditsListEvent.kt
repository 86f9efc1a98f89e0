/*
 * Event object carrying a single integer type code to subscribers.
 */
package com.tallalia.amazingcircle.event

class RefreshAuditsListEvent(val type: Int)
