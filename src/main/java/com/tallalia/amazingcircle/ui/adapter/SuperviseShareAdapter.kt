/*
 * Renders each share entry as a numbered text line, with its one-based row position in front of
 * its content.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.mvp.model.nettybean.SuperviceBean

import io.rong.imkit.R

class SuperviseShareAdapter(datas: List<SuperviceBean.DataBean.ShareBean>, layoutId: Int) : BaseQuickAdapter<SuperviceBean.DataBean.ShareBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: SuperviceBean.DataBean.ShareBean) {
        helper?.run {
            // The zero-based layoutPosition plus 1 numbers the rows "1.", "2.", … in current
            // layout order.
            setText(R.id.tv_content, "${layoutPosition + 1}. ${item.content.toString()}")

        }
    }
}
