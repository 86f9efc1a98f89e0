/*
 * Event object carrying a list position and a state code.
 */
package com.tallalia.amazingcircle.event

class RefreshMainStateEvent(val position: Int, val state: Int)
