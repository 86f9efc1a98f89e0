/*
 * Event object carrying a list position, a state code and a goodId.
 */
package com.tallalia.amazingcircle.event

class ApplySuccessEvent(val position: Int, val state: Int, val goodId: String)
