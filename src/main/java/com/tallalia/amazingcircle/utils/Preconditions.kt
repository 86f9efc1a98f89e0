/*
 * Returns the reference unchanged, or throws a NullPointerException with no message when it is
 * null.
 */
package com.tallalia.amazingcircle.utils

object Preconditions {

    @JvmStatic
    fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException()
}
