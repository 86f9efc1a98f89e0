/*
 * Event object with no fields; subscribers react to receiving it.
 */
package com.tallalia.amazingcircle.event

class RefreshGroupSettingEvent
