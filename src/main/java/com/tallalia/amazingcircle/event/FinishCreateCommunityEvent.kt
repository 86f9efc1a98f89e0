/*
 * Field-less event object; subscribers act on receiving it, nothing more.
 */
package com.tallalia.amazingcircle.event

class FinishCreateCommunityEvent
