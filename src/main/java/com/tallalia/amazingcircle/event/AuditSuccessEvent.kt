/*
 * Event object with no fields; subscribers react to its arrival alone.
 */
package com.tallalia.amazingcircle.event

class AuditSuccessEvent
