/*
 * Binds each record to a row: the creation time formatted by CommonUtil.mills2Date with the
 * pattern yyyy/MM/dd HH:mm, a description, the fee behind the currency sign U+00A5, and the
 * operater name.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.BackDepositBean
import com.tallalia.amazingcircle.utils.CommonUtil

class MerchatBackAdapter(datas: ArrayList<BackDepositBean.DataBean.ListBean>, layoutId: Int)
    : BaseQuickAdapter<BackDepositBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: BackDepositBean.DataBean.ListBean) {
        helper?.run {
            setText(R.id.tv_time, CommonUtil.mills2Date(item.createtime.toString(), "yyyy/MM/dd HH:mm"))
                .setText(R.id.tv_des, item.desc)
                .setText(R.id.tv_money, "\u00a5" + item.fee)
                .setText(R.id.tv_name, item.operater)
        }
    }
}
