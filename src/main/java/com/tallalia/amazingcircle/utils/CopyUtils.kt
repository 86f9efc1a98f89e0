/*
 * Static clipboard, dialer and email-format helpers usable from Java.
 */
package com.tallalia.amazingcircle.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri

object CopyUtils {

    /** Puts [text] on the clipboard; false when there is no clipboard. */
    @JvmStatic
    fun copy(context: Context?, text: String?): Boolean {
        // A null context or a service that is not a ClipboardManager both give false; null text is
        // copied as empty.
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
        return true
    }

    /** Opens the dialer with [phone] filled in. */
    @JvmStatic
    fun callPhone(phone: String?, context: Context) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone ?: "")))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun isEmail(text: String?): Boolean =
        text != null && Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matches(text.trim())
}
