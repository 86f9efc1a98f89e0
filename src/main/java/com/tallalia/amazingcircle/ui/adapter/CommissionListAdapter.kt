/*
 * Binds each commission list row with the username, num and commission as text and the avatar
 * through Glide, then turns the numeric state into a status label and color. Taps on the status
 * label are not handled here. They are registered as a child click for the item-child listener the
 * host sets on the adapter.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.CommissionBean

class CommissionListAdapter(datas: ArrayList<CommissionBean.DataBean.ListBean>, layoutId: Int) :
        BaseQuickAdapter<CommissionBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: CommissionBean.DataBean.ListBean) {
        helper?.let {
            helper.setText(R.id.tv_user_name, item.username)
                    .setText(R.id.tv_people_number, item.num.toString())
                    .setText(R.id.tv_price, item.commission.toString())
            GlideApp.with(mContext)
                    .load("" + item.avatar)
                    .into(helper.getView(R.id.iv_user))
            // A state of 1 gives the pending-settlement label in purple, and 2 gives the settled
            // label in color_66. Any other value sets neither the text nor the color of tv_status.
            when (item.state) {
                1 -> {
                    helper.setText(R.id.tv_status, "待结算")
                    helper.setTextColor(R.id.tv_status, mContext.resources.getColor(R.color.purple))
                }
                2 -> {
                    helper.setText(R.id.tv_status, "已结算")
                    helper.setTextColor(R.id.tv_status, mContext.resources.getColor(R.color.color_66))
                }
                else -> {

                }
            }

            helper.addOnClickListener(R.id.tv_status)

        }
    }
}
