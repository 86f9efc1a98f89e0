/*
 * Binds each chat line as a single SpannableString of sender name, full-width colon and content,
 * with the name drawn in orange bold.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.GroupChatBean

class GroupChatAdapter(datas: ArrayList<GroupChatBean.DataBean.Chat>, layoutId: Int) : BaseQuickAdapter<GroupChatBean.DataBean.Chat, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: GroupChatBean.DataBean.Chat) {
        helper?.apply {
            val name = item.username
            val content = item.content
            // The full-width colon both separates name from message and is searched for afterwards
            // to find where the styling ends.
            val nick: String = name + "："
            val str = SpannableString(nick + content)
            val colorSpan = ForegroundColorSpan(Color.parseColor("#FC9F43"))
            val typeSpan = StyleSpan(Typeface.BOLD)
            // Highlight the sender name up to the separator
            val t: Int = str.indexOf("：")
            // The spans cover index 0 up to the first full-width colon, excluding it. For the name
            // Ann the styled range is 0 to 3. EXCLUSIVE_EXCLUSIVE keeps the spans from growing
            // over text inserted at their edges.
            str.setSpan(colorSpan, 0, t, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str.setSpan(typeSpan, 0, t, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setText(R.id.tv_item, str)
        }
    }
}
