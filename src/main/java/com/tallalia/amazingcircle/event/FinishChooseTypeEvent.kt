/*
 * Event object with no fields; its arrival alone is the signal.
 */
package com.tallalia.amazingcircle.event

class FinishChooseTypeEvent
