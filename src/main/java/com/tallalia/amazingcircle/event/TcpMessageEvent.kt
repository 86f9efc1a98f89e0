/*
 * Event object carrying one message string, msg, to its subscribers.
 */
package com.tallalia.amazingcircle.event

class TcpMessageEvent(val msg: String)
