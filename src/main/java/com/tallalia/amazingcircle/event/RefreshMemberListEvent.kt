/*
 * Event object carrying a single list position to its subscribers.
 */
package com.tallalia.amazingcircle.event

class RefreshMemberListEvent(val position: Int)
