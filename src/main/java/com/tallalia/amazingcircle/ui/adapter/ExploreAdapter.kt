/*
 * Renders question rows with the question, the seat number, a shortened asker name, and an answer
 * area that appears only when an answer exists. The set-answer button shows only when the flag
 * passed to setIsOwner equals 1. Its click is registered as a child click, so the host handles it
 * through the adapter's item-child click listener. setIsOwner only stores the flag, so rows
 * already bound keep their old button state until they are bound again.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.nettybean.NextQusBean

/**
 * 问题 Adapter
 */
class ExploreAdapter(datas: ArrayList<NextQusBean.DataBean>, layoutId: Int) : BaseQuickAdapter<NextQusBean.DataBean, BaseViewHolder>(layoutId, datas) {

    /**
     * Starts at 0, so the button stays hidden until setIsOwner(1) is called.
     */
    private var isOwner1 = 0//1是群主，其他都不是

    fun setIsOwner(isOwner: Int) {
        isOwner1 = isOwner
    }

    override fun convert(helper: BaseViewHolder?, item: NextQusBean.DataBean) {

        if (helper == null) {
            return
        }

        if (isOwner1 == 1) {//如果是群主！！！
            helper.setVisible(R.id.btn_set_ans, true)

        } else {//不是群主！！！
            helper.setVisible(R.id.btn_set_ans, false)
        }
        helper.setText(R.id.tv_qus, "问:  " + item.question)
                .setText(R.id.tv_seatnum, item.seat_no.toString() + "")

        // Names longer than five characters are cut to five plus "...", so a seven-character
        // "abcdefg" shows as "abcde...".
        if (item.username.length > 5) {
            helper.setText(R.id.ques_name, item.username.substring(0, 5) + "...")
        } else {
            helper.setText(R.id.ques_name, item.username)
        }

        // A null or empty answer hides both the answer layout and its text. setGone with false
        // makes them GONE, so the row takes up no space for them.
        if (item.answer != null && item.answer.isNotEmpty()) {
            helper.setVisible(R.id.layout_ans, true).setVisible(R.id.tv_answer, true)
                    .setText(R.id.tv_answer, "答:  " + item.answer)
                    .setVisible(R.id.layout_ans, true)
        } else {
            helper.setGone(R.id.layout_ans, false).setGone(R.id.tv_answer, false)
        }

        // Clicks on this button reach whatever OnItemChildClickListener the host set on the
        // adapter, along with the row position.
        helper.addOnClickListener(R.id.btn_set_ans)

        // Only a hide value of 1 shows layout_all. Any other value makes it INVISIBLE, which keeps
        // its space in the row.
        if (item.hide == 1) {
            helper.setVisible(R.id.layout_all, true)
        } else {
            helper.setVisible(R.id.layout_all, false)
        }
    }

}
