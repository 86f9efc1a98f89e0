/*
 * Event object carrying a list position and a state code.
 */
package com.tallalia.amazingcircle.event

class BoardSignSuccessEvent(val position: Int, val state: Int)
