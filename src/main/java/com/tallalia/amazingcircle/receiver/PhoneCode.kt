/*
 * onChange runs on the given Handler whenever a watched SMS URI changes. It reads the body of the
 * newest inbox message and reports the first standalone six-digit number in it. Nothing is
 * reported when there is no message, no match, or no read permission.
 */
package com.tallalia.amazingcircle.receiver

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

/**
 * 短信验证码监听：收件箱有新短信时取出其中的 6 位验证码交给 [SmsListener]
 */
class PhoneCode(private val context: Context, handler: Handler, private val listener: SmsListener) : ContentObserver(handler) {

    interface SmsListener {
        fun onResult(result: String)
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        if (uri == null || uri.toString() == "content://sms/raw") return
        val body = try {
            // Sorting by date descending and taking the first row means only the newest inbox
            // message is checked.
            context.contentResolver.query(Uri.parse("content://sms/inbox"), arrayOf("body"), null, null, "date desc")?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: SecurityException) {
            null
        } ?: return
        // The lookarounds reject longer runs: "code 482913" matches, but "4829131" does not. Only
        // the first match is reported.
        Regex("(?<!\\d)\\d{6}(?!\\d)").find(body)?.let { listener.onResult(it.value) }
    }
}
