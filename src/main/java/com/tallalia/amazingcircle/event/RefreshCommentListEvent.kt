/*
 * Event object with no fields; posting it is the whole message.
 */
package com.tallalia.amazingcircle.event

class RefreshCommentListEvent
