/*
 * Binds each MemberPowerBean row to an editable description field, a logo image and a delete
 * button, and writes edits straight back into the adapter's list. The description a user types is
 * copied into both the bound item and the data entry at the row's current position on every
 * change. The delete button asks for confirmation, removes that position from the list and redraws
 * everything. Taps on the logo are forwarded to the host through the adapter's child-click
 * mechanism.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MemberPowerBean
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class ShopSettingAdapter(datas: List<MemberPowerBean>, layoutId: Int) : BaseQuickAdapter<MemberPowerBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: MemberPowerBean) {
        helper ?: return

        // Marking the holder not recyclable keeps this row's view, and the text watcher attached
        // below, from being handed to a different item.
        helper?.setIsRecyclable(false)

        helper?.setText(R.id.et_input, item.desc)

        // A non-empty logo is loaded as a centre-cropped image with rounded corners (the 5 is
        // passed to GlideRoundTransform); an empty logo shows the local add-icon drawable instead.
        if (item.logo.isNotEmpty()) {

            val myOptions = RequestOptions().centerCrop().transform(GlideRoundTransform(mContext, 5))

            GlideApp.with(mContext).load("${item.logo}").apply(myOptions).into(helper?.getView<ImageView>(R.id.iv_item))
        } else {
            helper?.setImageResource(R.id.iv_item, R.drawable.icon_tianjia2)
        }

        val etInput = helper?.getView<EditText>(R.id.et_input)

        etInput!!.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each keystroke replaces desc on the item and on the list entry at layoutPosition, so
            // the list always holds the latest text without a separate save step.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                item.desc = s.toString()
                data[helper.layoutPosition].desc = s.toString()
            }
        })
        helper?.setOnClickListener(R.id.iv_del, View.OnClickListener {
            // Removal happens only after the dialog's positive button; the position is read when
            // the button is pressed, not when the row was bound.
            DialogUtil.getConfirmDialog(mContext, "确定删除当前条目？", DialogInterface.OnClickListener { dialog, which ->
                data.removeAt(helper.layoutPosition)
                notifyDataSetChanged()
            }).show()
        })
        // Registers iv_item as a child view so the host's item-child-click listener receives its
        // taps.
        helper?.addOnClickListener(R.id.iv_item)
    }
}
