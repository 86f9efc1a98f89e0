/*
 * Event object carrying from, position, commentNum and zanNumber as integers.
 */
package com.tallalia.amazingcircle.event

class RefreshMainCommentAndZanEvent(
    val from: Int,
    val position: Int,
    val commentNum: Int,
    val zanNumber: Int
)
