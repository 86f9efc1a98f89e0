/*
 * Renders each change entry as one numbered text line, using the row's one-based position followed
 * by the entry's content.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.mvp.model.nettybean.SuperviceBean

import io.rong.imkit.R

class SuperviseChangeAdapter(datas: List<SuperviceBean.DataBean.ChangeBean>, layoutId: Int) : BaseQuickAdapter<SuperviceBean.DataBean.ChangeBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: SuperviceBean.DataBean.ChangeBean) {
        helper?.run {
            // Adding 1 to the zero-based layoutPosition makes the first row "1. …"; numbering
            // follows the current layout order.
            setText(R.id.tv_content, "${layoutPosition + 1}. ${item.content.toString()}")

        }
    }
}
