/*
 * Binds each Wait2StartBean entry to an item_wait2start row by writing its name into the textview.
 * A null view holder leaves the row untouched.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.nettybean.Wait2StartBean

class Wait2StartAdapter(datas: List<Wait2StartBean.DataBean>, layoutId: Int) : BaseQuickAdapter<Wait2StartBean.DataBean, BaseViewHolder>(R.layout.item_wait2start, datas) {
    override fun convert(helper: BaseViewHolder?, item: Wait2StartBean.DataBean) {
        if (helper == null) return
        helper!!.setText(R.id.textview,item!!.name)
    }
}
