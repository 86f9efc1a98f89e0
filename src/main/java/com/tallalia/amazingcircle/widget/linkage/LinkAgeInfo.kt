/*
 * Holds an int id and a nullable name; toString returns the name, or an empty string when it is
 * unset.
 */
package com.tallalia.amazingcircle.widget.linkage

/** One choice of a linked picker (e.g. a courier company): its id and shown name. */
class LinkAgeInfo {
    var id: Int = 0
    var name: String? = null

    override fun toString(): String = name ?: ""
}
