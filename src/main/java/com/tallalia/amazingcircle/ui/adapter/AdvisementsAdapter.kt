/*
 * Shows each advisement entry as its user id, coloured red when is_advise is 1 and black
 * otherwise.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.nettybean.AdvisementsBean

class AdvisementsAdapter(datas: List<AdvisementsBean.DataBean>, layoutId: Int) : BaseQuickAdapter<AdvisementsBean.DataBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: AdvisementsBean.DataBean) {
        helper?.setText(R.id.textview, item.user_id.toString())
        // Both branches set a colour, so a reused row doesn't keep a stale red; any value other
        // than 1 counts as not advised.
        if (item.is_advise==1){
            helper?.setTextColor(R.id.textview,mContext.resources.getColor(R.color.Red))
        }else{
            helper?.setTextColor(R.id.textview,mContext.resources.getColor(R.color.black))
        }
    }
}
