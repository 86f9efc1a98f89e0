/*
 * Event object with no fields; only its delivery carries meaning.
 */
package com.tallalia.amazingcircle.event

class RefreshGMStateEvent
