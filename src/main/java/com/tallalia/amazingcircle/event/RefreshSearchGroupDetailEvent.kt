/*
 * Field-less event object; posting it is the entire message.
 */
package com.tallalia.amazingcircle.event

class RefreshSearchGroupDetailEvent
