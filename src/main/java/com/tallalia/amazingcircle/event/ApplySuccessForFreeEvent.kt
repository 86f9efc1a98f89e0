/*
 * Event object carrying a list position together with a goodId string.
 */
package com.tallalia.amazingcircle.event

class ApplySuccessForFreeEvent(val position: Int, val goodId: String)
