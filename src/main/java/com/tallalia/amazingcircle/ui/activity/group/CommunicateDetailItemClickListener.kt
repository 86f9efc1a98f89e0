/*
 * Handles taps on a row's two check buttons in CommunicateDetailActivity. Each tap opens a
 * centered dialog that shows the name, contact name, phone and remark of activity.list at the
 * clicked position. Both branches build the dialog the same way. The tv_check branch keeps the
 * pass and out buttons, which only dismiss the dialog, while tv_check2 hides them. In both
 * branches the chat button opens a RongIM private chat with that row's contact and leaves the
 * dialog open.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.utils.CommonUtil
import io.rong.imkit.RongIM

class CommunicateDetailItemClickListener(private val activity: CommunicateDetailActivity) : BaseQuickAdapter.OnItemChildClickListener {
    /**
     * position indexes activity.list directly, so it must match what the adapter shows. The val
     * view declared inside each branch shadows this parameter, which is only used for its id.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        when(view.id){
            R.id.tv_check -> {
                // A new layout is inflated with no parent on every tap, so each click builds a new
                // dialog instead of reusing one.
                val view = View.inflate(activity, R.layout.dialog_co_detail, null)
                val tvCo = view.findViewById<TextView>(R.id.tv_co)
                val tvName = view.findViewById<TextView>(R.id.tv_name)
                val tvPhone = view.findViewById<TextView>(R.id.tv_phone)
                val tvReason = view.findViewById<TextView>(R.id.tv_reason)
                val tvChat = view.findViewById<TextView>(R.id.tv_chat)
                val tvPass = view.findViewById<TextView>(R.id.tv_pass)
                val tvOut = view.findViewById<TextView>(R.id.tv_out)

                tvCo.text = activity.list[position].name
                tvName.text = activity.list[position].contactname
                tvPhone.text = activity.list[position].contactmobile
                tvReason.text = activity.list[position].remark

                val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(view)
                dialog.setContentView(view)
                CommonUtil.setDialogWidth(dialog, activity)
                dialog.window?.setGravity(Gravity.CENTER)
                // A tap outside closes the dialog, as the pass and out buttons do; the chat button
                // does not.
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()

                // The row is read from activity.list again when chat is tapped, not when the
                // dialog opened. contactuserid becomes the string target id and contactname the
                // chat title.
                tvChat.setOnClickListener {
                    //跳转聊天
                    RongIM.getInstance().startPrivateChat(activity, activity.list[position].contactuserid.toString(), activity.list[position].contactname)
                }
                tvPass.setOnClickListener { //通过
                    dialog.dismiss()
                }
                tvOut.setOnClickListener {
                    dialog.dismiss()
                }
            }
            R.id.tv_check2 -> {
                val view = View.inflate(activity, R.layout.dialog_co_detail, null)
                val tvCo = view.findViewById<TextView>(R.id.tv_co)
                val tvName = view.findViewById<TextView>(R.id.tv_name)
                val tvPhone = view.findViewById<TextView>(R.id.tv_phone)
                val tvReason = view.findViewById<TextView>(R.id.tv_reason)
                val tvChat = view.findViewById<TextView>(R.id.tv_chat)
                val tvPass = view.findViewById<TextView>(R.id.tv_pass)
                val tvOut = view.findViewById<TextView>(R.id.tv_out)

                tvCo.text = activity.list[position].name
                tvName.text = activity.list[position].contactname
                tvPhone.text = activity.list[position].contactmobile
                tvReason.text = activity.list[position].remark
                // This branch hides pass and out, so the dialog offers only chat and is closed by
                // a tap outside.
                tvPass.visibility = View.GONE
                tvOut.visibility = View.GONE

                val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(view)
                dialog.setContentView(view)
                CommonUtil.setDialogWidth(dialog, activity)
                dialog.window?.setGravity(Gravity.CENTER)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()

                tvChat.setOnClickListener {
                    //跳转聊天
                    RongIM.getInstance().startPrivateChat(activity, activity.list[position].contactuserid.toString(), activity.list[position].contactname)
                }
            }
        }
    }
}
