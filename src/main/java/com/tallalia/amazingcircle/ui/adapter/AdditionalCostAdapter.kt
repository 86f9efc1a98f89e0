/*
 * Binds each row of an editable name and price list to an AddRoomBean and keeps the bean updated
 * while the user types. Two TextWatchers copy the current text into the bound item and into the
 * adapter's data entry at the holder's layout position. A long press asks for confirmation, then
 * removes that entry and redraws the list.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.DialogInterface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.AddRoomBean
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast

class AdditionalCostAdapter(datas: List<AddRoomBean>, layoutId: Int) : BaseQuickAdapter<AddRoomBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: AddRoomBean) {
        if (helper == null) return
        // The holder is kept out of the recycling pool, so an EditText carrying these watchers is
        // not handed to a different row.
        helper?.setIsRecyclable(false);
        // The fields are filled before the watchers below are attached, so this fill does not run
        // this bind's watchers; the price is shown as text through toString.
        helper?.setText(R.id.et_name, item.rname)?.setText(R.id.et_price, item.rprice.toString())

        val etName = helper?.getView<EditText>(R.id.et_name);
        etName?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        etName?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 10) {
                    s.delete(10, etName.selectionEnd)
                    showToast("字数不能超过10")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                item.rname = s.toString()
                // layoutPosition is read when the text changes, not at bind time, so the entry
                // updated is the row's current position.
                val room = data.get(helper.layoutPosition)
                room.rname = s.toString()
            }
        })
        val etMoney = helper?.getView<EditText>(R.id.et_price);
        etMoney?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                item.rprice = s.toString()
                val room = data.get(helper.layoutPosition)
                room.rprice = s.toString()
            }
        })
        helper?.setOnLongClickListener(R.id.linear_layout, object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                DialogUtil.getConfirmDialog(mContext, "确定删除当前条目？", object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                        // The position is taken when the user confirms, and notifyDataSetChanged
                        // then rebinds every row.
                        data.removeAt(helper.layoutPosition)
                        notifyDataSetChanged()
                    }
                }).show()
                // Returning true consumes the long press.
                return true
            }

        })
    }
}
