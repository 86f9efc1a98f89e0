/*
 * Event object with no fields; subscribers react to its arrival.
 */
package com.tallalia.amazingcircle.event

class RefreshAllAuthEvent
