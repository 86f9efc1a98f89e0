/*
 * Fills each commission detail row with the username, the commission's toString text, the creation
 * time formatted by CommonUtil.mills2Date with a month/day hour:minute pattern, and the avatar
 * loaded through Glide. It keeps no state and registers no clicks.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.PushInfoBean
import com.tallalia.amazingcircle.utils.CommonUtil

class CommissionDetailAdapter(datas: ArrayList<PushInfoBean.DataBean.ListBean>, layoutId: Int) :
        BaseQuickAdapter<PushInfoBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: PushInfoBean.DataBean.ListBean) {
        helper?.let {
            it.setText(R.id.tv_username, item.username)
                    .setText(R.id.tv_price, item.commission.toString())
                    .setText(R.id.tv_date, CommonUtil.mills2Date(item.createtime.toString(), "MM/dd HH:mm"))
            GlideApp.with(mContext)
                    .load("" + item.avatar)
                    .into(helper.getView(R.id.iv_user))
        }
    }
}
