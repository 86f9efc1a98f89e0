/*
 * Event object carrying eight integer settings, set_extend_public through ischat, in constructor
 * order.
 */
package com.tallalia.amazingcircle.event

class RefreshPowerEvent(
    val set_extend_public: Int,
    val set_event_public: Int,
    val set_interact_public: Int,
    val set_member_audit: Int,
    val set_group_public: Int,
    val set_member_intro: Int,
    val set_member_intro_public: Int,
    val ischat: Int
)
