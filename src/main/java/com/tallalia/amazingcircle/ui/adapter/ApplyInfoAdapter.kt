/*
 * Binds editable rows of CommunityItemsBean.DataBean entries, where the user can change each row's
 * name and remark or delete the row. Each text edit is written straight back into the bound item
 * and into the adapter's data list at the holder's layout position, so the list passed in keeps
 * the current text without a separate save step. Deleting a row asks for confirmation first, then
 * removes the entry from data and redraws the whole list.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.DialogInterface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.CommunityItemsBean
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast

class ApplyInfoAdapter(datas: List<CommunityItemsBean.DataBean>, layoutId: Int) : BaseQuickAdapter<CommunityItemsBean.DataBean, BaseViewHolder>(layoutId, datas) {


    override fun convert(helper: BaseViewHolder?, item: CommunityItemsBean.DataBean) {

        if (helper == null) return
        // Holders are not recycled because every bind adds new TextWatchers; a reused holder would
        // keep its old watchers and write edits into the wrong item.
        helper.setIsRecyclable(false)
        // The text is set before the watchers are attached, so filling in the initial values does
        // not trigger a write-back.
        helper.setText(R.id.et_info, item.name)
        helper.setText(R.id.et_info2, item.remark)
        val etInfo = helper.getView(R.id.et_info)as EditText
        val etInfo2 = helper.getView(R.id.et_info2) as EditText
        // The length filter stops typed or pasted input at 15 characters, and afterTextChanged
        // trims anything past 15 and shows a toast as a second check.
        etInfo.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
        etInfo.addTextChangedListener(object :TextWatcher{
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
                // The edit is stored at the row's current layoutPosition, so it reaches the right
                // list entry after rows above it have been deleted.
                data[helper.layoutPosition].name = s.toString()
            }

        })

        etInfo2.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
        etInfo2.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s?.length!! > 15){
                    s.delete(15, etInfo.selectionEnd)
                    showToast("不能超过15个字")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                item.remark = s.toString()
                data[helper.layoutPosition].remark = s.toString()
            }

        })
        // Every bind sets word_count to 15, the same limit the filters use.
        item.word_count = "15"

        helper.setOnClickListener(R.id.iv_delete) {
            DialogUtil.getConfirmDialog(mContext, "确定删除当前条目？", DialogInterface.OnClickListener { _, _ ->
                data.removeAt(helper.layoutPosition)
                // removeAt runs first at the row's current position, then notifyDataSetChanged
                // rebinds every row so the remaining rows pick up their new positions.
                notifyDataSetChanged()
            }).show()
        }

    }
}
