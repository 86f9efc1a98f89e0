/*
 * Renders each advisement entry as a numbered line of text, prefixing its content with its
 * one-based position in the list.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.mvp.model.nettybean.SuperviceBean

import io.rong.imkit.R

class SuperviseAdviceAdapter(datas: List<SuperviceBean.DataBean.AdvisementBean>, layoutId: Int) : BaseQuickAdapter<SuperviceBean.DataBean.AdvisementBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: SuperviceBean.DataBean.AdvisementBean) {
        helper?.run {
            // layoutPosition is zero-based, so the first row reads "1. …", the second "2. …", and
            // numbers follow current on-screen order.
            setText(R.id.tv_content, "${layoutPosition + 1}. ${item.content.toString()}")

        }
    }
}
