/*
 * Field-less event object; subscribers act on its arrival alone.
 */
package com.tallalia.amazingcircle.event

class RefreshEvent
