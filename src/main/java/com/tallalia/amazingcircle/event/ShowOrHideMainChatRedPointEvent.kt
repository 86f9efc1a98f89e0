/*
 * Event object carrying one integer type code to its subscribers.
 */
package com.tallalia.amazingcircle.event

class ShowOrHideMainChatRedPointEvent(val type: Int)
