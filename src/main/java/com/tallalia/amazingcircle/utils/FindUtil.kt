/*
 * Highlights keyword matches in text for search results, ignoring case; a null text gives an empty
 * string.
 */
package com.tallalia.amazingcircle.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object FindUtil {

    /** [text] with every occurrence of [keyword] (ignoring case) drawn in [color]. */
    @JvmStatic
    fun findSearch(color: Int, text: String?, keyword: String?): SpannableString {
        val s = SpannableString(text ?: "")
        if (keyword.isNullOrEmpty()) return s
        val lower = s.toString().lowercase()
        val key = keyword.lowercase()
        var start = lower.indexOf(key)
        while (start >= 0) {
            s.setSpan(ForegroundColorSpan(color), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after the whole match, so matches never overlap: "aaa" with
            // keyword "aa" colors only the first two letters.
            start = lower.indexOf(key, start + key.length)
        }
        return s
    }
}
