package com.tallalia.amazingcircle.widget.iosdialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

/**
 * iOS-style alert with a title, a message and one button (used by ApiErrorHelper for "logged in
 * elsewhere"). From a non-activity context it shows as an overlay window.
 */
class AlertDialogIOS2(private val context: Context) {
    private lateinit var dialog: Dialog
    private lateinit var tvTitle: TextView
    private lateinit var tvMsg: TextView
    private lateinit var btnPos: TextView

    fun builder(): AlertDialogIOS2 {
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        tvTitle = TextView(context).apply { gravity = Gravity.CENTER; textSize = 18f; setTypeface(null, Typeface.BOLD) }
        tvMsg = TextView(context).apply { gravity = Gravity.CENTER; textSize = 16f; setPadding(0, pad, 0, pad) }
        btnPos = TextView(context).apply { gravity = Gravity.CENTER; textSize = 18f; setPadding(0, pad / 2, 0, 0) }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(tvTitle); addView(tvMsg); addView(btnPos)
        }
        dialog = Dialog(context).apply {
            setContentView(root)
            setCancelable(false)
            if (context !is Activity) {
                @Suppress("DEPRECATION")
                window?.setType(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE)
            }
        }
        return this
    }

    fun setTitle(title: String): AlertDialogIOS2 = apply { tvTitle.text = title }

    fun setMsg(msg: String): AlertDialogIOS2 = apply { tvMsg.text = msg }

    fun setPositiveButton(text: String, listener: View.OnClickListener): AlertDialogIOS2 = apply {
        btnPos.text = text
        btnPos.setOnClickListener { listener.onClick(it); dialog.dismiss() }
    }

    fun show() = dialog.show()
}
