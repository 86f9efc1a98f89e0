/*
 * Binds each board type entry to a list row by writing its type_name, as text, into tv_boardType.
 * A null view holder leaves the row untouched.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.nettybean.BoardTypeBean

class BoardTypeAdapter(datas: List<BoardTypeBean.DataBean>, layoutId: Int) : BaseQuickAdapter<BoardTypeBean.DataBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: BoardTypeBean.DataBean) {
                helper ?: return
                helper.setText(R.id.tv_boardType,item!!.type_name.toString())
    }
}
