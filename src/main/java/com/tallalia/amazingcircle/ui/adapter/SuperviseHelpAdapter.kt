/*
 * Renders each help entry as a numbered text line, with its one-based row position in front of its
 * content.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.mvp.model.nettybean.SuperviceBean

import io.rong.imkit.R

class SuperviseHelpAdapter(datas: List<SuperviceBean.DataBean.HelpBean>, layoutId: Int) : BaseQuickAdapter<SuperviceBean.DataBean.HelpBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: SuperviceBean.DataBean.HelpBean) {
        helper?.run {
            // layoutPosition starts at 0, so adding 1 makes the first help row read "1. …".
            setText(R.id.tv_content, "${layoutPosition + 1}. ${item.content.toString()}")

        }
    }
}
