/*
 * Handles taps on the buttons inside a MainFragment feed row, choosing the action by the tapped
 * view's id and reading that row's data from fragment.itemList at the adapter position. Some
 * branches pass work to the fragment's presenter (blocking, reporting, signing), and others open
 * another screen. The ticket branch builds a dialog right away and fills in its price later, when
 * a network reply arrives. Every branch indexes itemList by position, so the list must still match
 * the adapter's rows when the click is handled.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.activity.netty.Wait2StartNActivity
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog

/**
 * Keeps the fragment so each branch can reach its item list, presenter, token, activity and helper
 * dialogs.
 */
internal class ItemChildClickListener(private val fragment: MainFragment) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        when (view.id) {
            R.id.btn_canvass -> {
                fragment.showFloatButtonDialog(fragment.itemList[position].gmid, position)
            }

            R.id.tv_is_remove -> {
                // The three sheet options read itemList[position] when an option is tapped, not
                // when the sheet is built.
                MyActionSheetDialog(fragment.activity)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("屏蔽用户", MyActionSheetDialog.SheetItemColor.Black, object : MyActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                fragment.mPresenter.blackUser(fragment.itemList[position].user_id)
                            }

                        }).addSheetItem("屏蔽事件", MyActionSheetDialog.SheetItemColor.Black, object : MyActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                // Unlike blackUser, blackEvent also gets the position, so the
                                // presenter is told which row the event occupies.
                                fragment.mPresenter.blackEvent(fragment.itemList[position].message_id, position)
                            }

                        }).addSheetItem("举报用户", MyActionSheetDialog.SheetItemColor.Black, object : MyActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                fragment.mPresenter.report(fragment.itemList[position].message_id)
                            }

                        })
                        .show()
            }

            R.id.btn_tickets -> {
                // A row already marked as applied (isapply == 1) only gets a toast, with no dialog
                // and no request.
                if (fragment.itemList[position].isapply == 1) {
                    fragment.showToast("您已报名")
                    return
                }
                val dialog: Dialog
                val view = View.inflate(fragment.activity, R.layout.dialog_buy_ticket, null)
                val ivClose = view.findViewById<ImageView>(R.id.iv_close)
                val tvPrice = view.findViewById<TextView>(R.id.tv_price)
                val tvEnrolled = view.findViewById<TextView>(R.id.tv_enrolled)
                // These stay empty unless the ticket request returns code 0.
                var payFee = ""
                var payUrl = ""

                // Stored on the fragment as a relative page path. For example, gmid 42 gives
                // "h5/#/infoCollect?gmid=42&token=<token>&type=1".
                fragment.infoUrl = "h5/#/infoCollect?gmid=${fragment.itemList[position].gmid}&token=${fragment.token}&type=1"
                // The request starts before the dialog is shown. ioToMain delivers the reply on
                // the main thread, and RetryWithDelay controls retries on error, so the price
                // appears some time after the dialog opens.
                RetrofitManager.getService().buyTickets(fragment.itemList[position].gmid)
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe(
                                { results ->
                                    if (results.code == 0) {
                                        payFee = results.data.payfee
                                        payUrl = results.data.payurl
                                        // For example, a payfee of "20" is shown as "¥20".
                                        tvPrice.text = "¥$payFee"
                                    } else {
                                        // For a nonzero code the server message is shown as a
                                        // toast and the price text is left as the layout set it.
                                        fragment.showToast(results.msg)
                                    }
                                }
                        ) { throwable ->
                            ApiErrorHelper.handleCommonError(App.context, throwable)
                        }

                dialog = Dialog(fragment.activity,  R.style.ActionSheetDialogStyle)
                // Detaches the freshly inflated view from any parent before it becomes the
                // dialog's content.
                CommonUtil.removeSelfFromParent(view)
                dialog.setContentView(view)
                // The width is only adjusted while the fragment still has an activity.
                fragment.activity?.let {
                    CommonUtil.setDialogWidth(dialog, it)
                }
                dialog.window?.setGravity(Gravity.CENTER)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()

                ivClose.setOnClickListener { dialog.dismiss() }

                tvEnrolled.setOnClickListener {
                    // The applied flag is checked again at tap time, since the row may have
                    // changed while the dialog was open.
                    if (fragment.itemList[position].isapply == 1) {
                        fragment.showToast("您已报名")
                    } else {
                        // Opens the info-collection page with type 13 and the stored infoUrl, then
                        // closes the ticket dialog.
                        fragment.startActivity(Intent(fragment.activity, WebViewActivity::class.java).putExtra("type", 13).putExtra("url", fragment.infoUrl))
                        dialog.dismiss()
                    }
                }

            }

            R.id.bt_buy_now -> {
                GoodsDetailsActivity.actionStart(fragment.activity as Context, fragment.itemList[position].message_id)
            }
            // 接受签到
            R.id.bt_apply -> {
                val board_state = fragment.itemList[position].board_state
                // Only states 1 and 3 act. State 1 sends a sign request, state 3 opens the waiting
                // screen, and any other state ignores the tap.
                when(board_state) {
                    1 -> {
                        // Records the row in the fragment before the sign request is sent.
                        fragment.offPosition = position
                        fragment.mPresenter.sign(fragment.itemList[position].message_id)
                    }

                    3 -> {
                        val it = Intent()
                        it.setClass(fragment.activity, Wait2StartNActivity::class.java)
                        // Passes the row's message_id, its position and the "main" origin tag to
                        // the waiting screen.
                        it.putExtra("message_id", fragment.itemList[position].message_id)
                        it.putExtra("position", position)
                        it.putExtra("from", "main")
                        fragment.startActivity(it)
                    }
                    else -> {

                    }
                }
            }
        }
    }
}
