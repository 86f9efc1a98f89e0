/*
 * Event object carrying a single integer group id to subscribers.
 */
package com.tallalia.amazingcircle.event

class MemberManageEvent(val groupId: Int)
