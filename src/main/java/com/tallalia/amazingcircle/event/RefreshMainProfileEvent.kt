/*
 * Field-less event object; its arrival alone is the signal.
 */
package com.tallalia.amazingcircle.event

class RefreshMainProfileEvent
