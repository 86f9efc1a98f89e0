/*
 * Binds editable rows of AddInfoBean entries, each with a name field, a checkbox that marks the
 * field as required, and a delete button. Name edits and checkbox changes are written back into
 * the bound item and into the adapter's data list at the holder's layout position, so the
 * passed-in list matches what is on screen. Deleting a row asks for confirmation, removes the
 * entry and redraws the list.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.DialogInterface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.AddInfoBean
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast

class ApplyInfoAdapter2(datas: List<AddInfoBean>, layoutId: Int) : BaseQuickAdapter<AddInfoBean, BaseViewHolder>(layoutId, datas) {


    override fun convert(helper: BaseViewHolder?, item: AddInfoBean) {

        if (helper == null) return
        // Recycling is turned off because each bind attaches a new watcher and a new checkbox
        // listener, and a reused holder would keep listeners that point at an earlier item.
        helper.setIsRecyclable(false)
        helper.setText(R.id.et_info, item.name)
        val etInfo = helper.getView(R.id.et_info)as EditText
        // Input is capped at 15 characters; afterTextChanged trims any overflow and shows a toast.
        etInfo.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
        etInfo.addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s?.length!! > 15){
                    s.delete(15, etInfo.selectionEnd)
                    showToast("不能超过15个字")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                item.name = s.toString()
                data[helper.layoutPosition].name = s.toString()
            }

        })
        val cbMust = helper.getView(R.id.cb_must) as CheckBox
        cbMust.visibility = View.VISIBLE
        // A type of 1 shows as checked, and any other value shows as unchecked.
        cbMust.isChecked = item.type == 1
        // The listener is attached after isChecked is set, so the initial state does not trigger a
        // write. A check stores type 1 in the list entry, and an uncheck stores type 2.
        cbMust.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, b ->
            if (b){
                 item.type
                data[helper.layoutPosition].type = 1
            }else{
                item.type = 2
                data[helper.layoutPosition].type = 2
            }
        })

        helper.setOnClickListener(R.id.iv_delete) {
            DialogUtil.getConfirmDialog(mContext, "确定删除当前条目？", DialogInterface.OnClickListener { _, _ ->
                data.removeAt(helper.layoutPosition)
                // The entry at the row's current position is removed, then the whole list is
                // redrawn so the positions stay correct.
                notifyDataSetChanged()
            }).show()
        }

    }
}
