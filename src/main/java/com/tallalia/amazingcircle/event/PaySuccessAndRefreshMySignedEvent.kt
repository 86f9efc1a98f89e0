/*
 * Event object carrying a list position together with a state code.
 */
package com.tallalia.amazingcircle.event

class PaySuccessAndRefreshMySignedEvent(val position: Int, val state: Int)
