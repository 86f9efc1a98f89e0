/*
 * Edits a list of ticket types inline: each row has editable title, price and member-price fields.
 * Text watchers write every keystroke back into the bean at the row's current position, so the
 * backing list always holds what the user typed. The price fields toggle their unit labels and
 * hints between empty and filled. A confirm dialog guards each delete, and the delete button is
 * hidden while only one row is left.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.TicketPriceSettingBean
import com.tallalia.amazingcircle.utils.DialogUtil

class TicketPriceSettingAdapter(datas: List<TicketPriceSettingBean>, layoutId: Int) : BaseQuickAdapter<TicketPriceSettingBean, BaseViewHolder>(layoutId, datas) {


    override fun convert(helper: BaseViewHolder?, item: TicketPriceSettingBean) {
        helper?.run {
            val etPrice = getView<EditText>(R.id.et_price)
            val tv_price = getView<TextView>(R.id.tv_unit)
            val etGMPrice = getView<EditText>(R.id.et_member_price)
            val tv_mprice = getView<TextView>(R.id.tv_unit_mprice)
            // Watchers are added on every bind and never removed. Keeping this holder out of
            // recycling stops its EditTexts from being reused by another row while still carrying
            // the earlier row's watchers.
            helper.setIsRecyclable(false)
            setText(R.id.et_title, item.tname)
            // Fields are filled before this bind adds its watchers, so the initial values do not
            // pass through the watchers added below.
            if (item.price.isNotEmpty()) {
                setText(R.id.et_price, item.price)
            } else {
                setText(R.id.et_price, "")

            }
            if (item.gmprice.isNotEmpty()) {
                setText(R.id.et_member_price, item.gmprice)

            } else {
                setText(R.id.et_member_price, "")

            }
            val etTitle = helper!!.getView<EditText>(R.id.et_title)
            etTitle.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // The title is written both to the bound item and to the list entry at the row's
                // current layoutPosition, so the list holds the text even when positions shift.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    item?.tname = s.toString()
                    val ticket = data.get(helper.layoutPosition)

                    ticket.tname = s.toString()
                }
            })
            etPrice.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    // A non-empty price shows the unit label and clears the hint. An empty one
                    // hides the label with INVISIBLE, keeping its space, and restores the
                    // free-by-default hint.
                    if (s?.length!! > 0) {
                        tv_price.visibility = (View.VISIBLE)
                        etPrice.setHint("")
                    } else {
                        tv_price.visibility = (View.INVISIBLE)
                        etPrice.setHint("默认免费")
                    }
                    item?.price = s.toString()
                    val ticket = data.get(helper.layoutPosition)

                    ticket.price = s.toString()
                }
            })
            etGMPrice.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    // Same toggle as the price field: any text shows the member-price unit. Empty
                    // text hides the unit and shows the hint that no member discount applies.
                    if (s?.length!! > 0) {
                        tv_mprice.visibility = (View.VISIBLE)
                        etGMPrice.setHint("")

                    } else {
                        tv_mprice.visibility = (View.INVISIBLE)
                        etGMPrice.setHint("不填则无群员特惠价")

                    }
                    item?.gmprice = s.toString()
                    val ticket = data.get(helper.layoutPosition)

                    ticket.gmprice = s.toString()
                }
            })
            // With a single row the delete button is hidden, so the list can never be emptied from
            // here.
            if (data.size == 1) {
                helper.setVisible(R.id.tv_del, false)
            } else {
                helper.setVisible(R.id.tv_del, true)
            }

            // The delete only runs after the user confirms in the dialog.
            helper.setOnClickListener(R.id.tv_del) {

                DialogUtil.getConfirmDialog(mContext, "确定删除当前条目？", DialogInterface.OnClickListener { dialogInterface, i ->
                    data.removeAt(helper.layoutPosition)
                    this@TicketPriceSettingAdapter.notifyDataSetChanged()
                }).show()
            }
        }
    }


}
