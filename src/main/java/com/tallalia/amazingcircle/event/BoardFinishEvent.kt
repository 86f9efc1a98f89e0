/*
 * Event object carrying a single integer type code to subscribers.
 */
package com.tallalia.amazingcircle.event

class BoardFinishEvent(val type: Int)
