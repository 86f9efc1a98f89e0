package com.tallalia.amazingcircle.ui.adapter

import cn.beecloud.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.mvp.model.nettybean.ProblemListBean

/**
 * 问题投票列表
 */
class QusListVoteAdapter(datas: ArrayList<ProblemListBean.DataBean.ListBean>, layoutId: Int) :
        BaseQuickAdapter<ProblemListBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    /**
     * The checkbox is set from the item's check flag on every bind, so a recycled row shows the
     * current item's state.
     */
    override fun convert(helper: BaseViewHolder?, item: ProblemListBean.DataBean.ListBean) {
        helper?.apply {
            // The checkbox id comes from cn.beecloud.R, while the text ids come from the app's R
            // class.
            setChecked(R.id.checkbox, item.check)
            setText(com.tallalia.amazingcircle.R.id.tv_title, item.title)
            setText(com.tallalia.amazingcircle.R.id.tv_des, item.content)
        }
    }
}
