/*
 * Field-less event object; its delivery alone is the signal.
 */
package com.tallalia.amazingcircle.event

class RefreshAuthPassedEvent
