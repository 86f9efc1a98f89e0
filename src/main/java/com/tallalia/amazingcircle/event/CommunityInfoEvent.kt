/*
 * Event object carrying a group's name and id, sendnoticeLastTimes, ismaster and isadmin.
 */
package com.tallalia.amazingcircle.event

class CommunityInfoEvent(
    val groupName: String,
    val groupId: Int,
    val sendnoticeLastTimes: Int,
    val ismaster: Int,
    val isadmin: Int
)
