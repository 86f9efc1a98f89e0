/*
 * Binds each entry of the details a user must submit to join a group as a titled text field with a
 * live "typed/limit" counter. word_count is the limit and content holds the answer. Each bind
 * creates one TextWatcher that copies the text into the item and refreshes the counter. The view
 * tag keeps that watcher so the next bind of the same row can detach it first.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.mvp.model.bean.InfoToGroupBean

import io.rong.imkit.R

import java.util.ArrayList

/**
 * 进群需要提交资料的adapter
 **/
class InfoToGroupAdapter(
    datas: ArrayList<InfoToGroupBean.DataBean>,
    layoutId: Int
) : BaseQuickAdapter<InfoToGroupBean.DataBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: InfoToGroupBean.DataBean) {
        helper?.apply {
            setText(R.id.tv_title, item.item)
                .setText(com.tallalia.amazingcircle.R.id.tv_num, "0/${item.word_count}")
            val et_title = getView<EditText>(com.tallalia.amazingcircle.R.id.edittext)
            val tv_num = getView<TextView>(com.tallalia.amazingcircle.R.id.tv_num)
            // A recycled row drops the watcher of the item it showed before this bind.
            (et_title.tag as? TextWatcher)?.let { et_title.removeTextChangedListener(it) }
            // The length filter caps typed and pasted text at word_count characters. It also
            // applies to the setText call at the end of the bind, so a longer stored content is
            // cut to the limit.
            et_title.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(item.word_count))
            val watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val nums = s?.length
                    if (nums!! > item.word_count) {
                        s.delete(item.word_count, et_title.selectionEnd)
                    }
                    // Every change writes the current text back into the item, including the one
                    // from the setText at the end of the bind; a null content comes back as an
                    // empty string.
                    item.content=s.toString()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                @SuppressLint("SetTextI18n")
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // With content "abc" and word_count 20, the bind ends showing "3/20", which
                    // replaces the "0/20" set above.
                    tv_num.text = "${s?.length}/${item.word_count}"
                }
            }
            et_title.addTextChangedListener(watcher)
            // The watcher is attached before setText runs, so the restored text already updates
            // the counter and content of this item.
            et_title.tag = watcher
            // Each bind shows the stored answer, so a recycled row shows its own item's text and
            // content holds what was typed for this item.
            et_title.setText(item.content)
        }
    }

}
