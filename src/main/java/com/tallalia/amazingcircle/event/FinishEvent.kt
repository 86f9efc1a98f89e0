/*
 * Event object carrying one boolean value, named finish, to subscribers.
 */
package com.tallalia.amazingcircle.event

class FinishEvent(val finish: Boolean)
