/*
 * Event object carrying a comment count and a list position.
 */
package com.tallalia.amazingcircle.event

class RefreshIntroListEvent(val commentNum: Int, val position: Int)
