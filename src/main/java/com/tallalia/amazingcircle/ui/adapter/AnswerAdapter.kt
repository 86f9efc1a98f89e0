/*
 * Lists question and answer pairs, prefixing each with 问: or 答: followed by two spaces.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.nettybean.NextQusBean

import java.util.ArrayList

class AnswerAdapter(datas: ArrayList<NextQusBean.DataBean>, layoutId: Int) : BaseQuickAdapter<NextQusBean.DataBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: NextQusBean.DataBean) {
        helper?.setText(R.id.tv_qus,"问:  "+item.question)
        helper?.setText(R.id.tv_answer,"答:  "+item.answer)
        // The checkbox is only registered for child clicks; its checked state is not set here, so
        // the host handles it.
        helper?.addOnClickListener(R.id.checkbox)
    }
}
