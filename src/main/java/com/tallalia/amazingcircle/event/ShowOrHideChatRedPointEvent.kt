/*
 * Event object carrying an integer type code and a number.
 */
package com.tallalia.amazingcircle.event

class ShowOrHideChatRedPointEvent(val type: Int, val number: Int)
