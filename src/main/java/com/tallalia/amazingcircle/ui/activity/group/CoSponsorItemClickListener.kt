/*
 * Builds a detail dialog for the tapped co-sponsor row of the activity's list, then hands the
 * dialog's buttons to the pass, reject and chat listeners of this package. Those listeners keep
 * this object and the position, and reach the activity and its list through it when clicked.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.utils.CommonUtil

/**
 * Co-organiser rows (合作品牌商): tv_agree opens the detail dialog with chat, pass and reject;
 * tv_check2 opens it read-only with chat.
 */
class CoSponsorItemClickListener(val activity: CommunicateDetailActivity) :
        BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Any other child view of the row is ignored, so only these two ids open a dialog.
        if (view.id != R.id.tv_agree && view.id != R.id.tv_check2) return
        val co = activity.list[position]
        val layout = View.inflate(activity, R.layout.dialog_co_detail, null)
        layout.findViewById<TextView>(R.id.tv_co).text = co.name
        layout.findViewById<TextView>(R.id.tv_name).text = co.contactname
        layout.findViewById<TextView>(R.id.tv_phone).text = co.contactmobile
        layout.findViewById<TextView>(R.id.tv_reason).text = co.remark
        val tvChat = layout.findViewById<TextView>(R.id.tv_chat)
        val tvPass = layout.findViewById<TextView>(R.id.tv_pass)
        val tvOut = layout.findViewById<TextView>(R.id.tv_out)

        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(layout)
        dialog.setContentView(layout)
        CommonUtil.setDialogWidth(dialog, activity)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(true)
        // Showing the dialog before its button listeners are set loses no taps, because taps are
        // handled on this same main thread only after this method returns.
        dialog.show()

        if (view.id == R.id.tv_agree) {
            tvChat.setOnClickListener(CoSponsorReviewChatClickListener(this, position))
            // Pass and reject also get the dialog, so a successful request can close it.
            tvPass.setOnClickListener(CoSponsorPassClickListener(this, position, dialog))
            tvOut.setOnClickListener(CoSponsorRejectClickListener(this, position, dialog))
        } else {
            tvPass.visibility = View.GONE
            tvOut.visibility = View.GONE
            tvChat.setOnClickListener(CoSponsorReadOnlyChatClickListener(this, position))
        }
    }
}
