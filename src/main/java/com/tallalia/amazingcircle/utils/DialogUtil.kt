/*
 * Builds the app's stock dialogs: a spinner that blocks input while work runs, and AlertDialog
 * builders that differ only in title, message and button labels. Nothing is shown here. Each
 * function returns the builder or dialog, so the caller can adjust it further and decides when to
 * call show(). Listeners go straight to the platform, and a null listener leaves its button only
 * dismissing the dialog, as the 取消 buttons do. The shorter getConfirmDialog delegates to the
 * longer one with no cancel handler, so both build the same dialog. Every function is @JvmStatic,
 * so Java callers reach them as plain static methods.
 */
package com.tallalia.amazingcircle.utils

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

/**
 * The app's stock dialogs. Each returns a builder (or the wait dialog) that the caller shows.
 * Contexts are nullable because fragments pass their `activity`.
 */
object DialogUtil {

    /** A spinner with a message; the caller shows and dismisses it. */
    @JvmStatic
    fun getWaitDialog(context: Context?, message: String?): ProgressDialog {
        // The dialog is created unshown and is never dismissed here. The caller must call show()
        // and later dismiss(), because the user has no way to close it.
        val dialog = ProgressDialog(context)
        dialog.setMessage(message)
        // The back key and touches outside the dialog are both ignored, so only the caller's
        // dismiss() ends the wait.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // The context goes into the constructor unchecked, so callers must pass a live Activity
        // that the dialog can attach its window to.
        return dialog
    }

    /** A message with 确定 (runs [okListener]) and 取消. */
    @JvmStatic
    fun getConfirmDialog(context: Context?, message: String?, okListener: DialogInterface.OnClickListener?): AlertDialog.Builder =
        getConfirmDialog(context, message, okListener, null)

    /** A message with 确定 (runs [okListener]) and 取消 (runs [cancelListener]). */
    @JvmStatic
    fun getConfirmDialog(
        context: Context?, message: String?,
        okListener: DialogInterface.OnClickListener?, cancelListener: DialogInterface.OnClickListener?
    ): AlertDialog.Builder = AlertDialog.Builder(context)
        .setMessage(message)
        .setCancelable(true)
        .setPositiveButton("确定", okListener)
        .setNegativeButton("取消", cancelListener)

    /** A title and an explanation, with 确定 (runs [okListener]) and 取消: leaving or dissolving a group. */
    @JvmStatic
    fun getGroupDialog(context: Context?, title: String?, message: String?, okListener: DialogInterface.OnClickListener?): AlertDialog.Builder =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton("确定", okListener)
            .setNegativeButton("取消", null)

    /** Same layout as [getGroupDialog], with 删除 as the confirming button. */
    @JvmStatic
    fun getDeleteMemberDialog(context: Context?, title: String?, message: String?, okListener: DialogInterface.OnClickListener?): AlertDialog.Builder =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton("删除", okListener)
            .setNegativeButton("取消", null)

    /** A notice with one 我知道了 button. */
    @JvmStatic
    fun getMessageDialog(context: Context?, message: String?, okListener: DialogInterface.OnClickListener?): AlertDialog.Builder =
        AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton("我知道了", okListener)

    /** Asks the user to complete the profile: 取消 runs [cancelListener], 去完善 runs [okListener]. */
    @JvmStatic
    fun getMyDialog(
        context: Context?, message: String?,
        cancelListener: DialogInterface.OnClickListener?, okListener: DialogInterface.OnClickListener?
    ): AlertDialog.Builder = AlertDialog.Builder(context)
        .setTitle("提示")
        .setMessage(message)
        .setCancelable(true)
        .setNegativeButton("取消", cancelListener)
        .setPositiveButton("去完善", okListener)

    /** The notice shown before a live stream starts; 开始直播 runs [okListener]. */
    @JvmStatic
    fun liveNoticeDialog(context: Context?, okListener: DialogInterface.OnClickListener?): AlertDialog.Builder =
        AlertDialog.Builder(context)
            .setTitle("直播须知")
            .setMessage("直播内容须遵守国家法律法规和平台规范，禁止发布违法、低俗及侵权内容。")
            .setCancelable(true)
            .setPositiveButton("开始直播", okListener)
            .setNegativeButton("取消", null)
}
