/*
 * Binds one advice row: the seat number, the nickname, the like count in parentheses, an accepted
 * badge, and four optional text sections for advice, help, change and share.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.nettybean.AllDeviceBean

class AllAdviceAdapter(datas: List<AllDeviceBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<AllDeviceBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: AllDeviceBean.DataBean.ListBean) {
        helper?.setText(R.id.tv_seatnum, item.seat_no.toString())
        helper?.setText(R.id.tv_nickname, item.username)
        // A zan_count of 5 is displayed as (5).
        helper?.setText(R.id.tv_zan, "(" + item.zan_count.toString() + ")")
        // An is_accept of 1 shows the badge; any other value makes it INVISIBLE, so its space
        // stays reserved.
        if (item.is_accept == 1) {
            helper?.setVisible(R.id.iv_az, true)
        } else {
            helper?.setVisible(R.id.iv_az, false)
        }
        // All four sections follow one rule: null or empty text sets the layout to GONE, leaving
        // no blank block or gap, while non-empty text shows the layout and fills it.
        if (TextUtils.isEmpty(item.advisement)) {
            helper?.setGone(R.id.layout_advice, false)
        } else {
            helper?.setGone(R.id.layout_advice, true)
            helper?.setText(R.id.tv_advice_content, item.advisement)

        }
        if (TextUtils.isEmpty(item.help)) {
            helper?.setGone(R.id.layout_help, false)
        } else {
            helper?.setGone(R.id.layout_help, true)
            helper?.setText(R.id.tv_help, item.help)

        }
        if (TextUtils.isEmpty(item.change)) {
            helper?.setGone(R.id.layout_change, false)
        } else {
            helper?.setGone(R.id.layout_change, true)
            helper?.setText(R.id.tv_change, item.change)

        }
        if (TextUtils.isEmpty(item.share)) {
            helper?.setGone(R.id.layout_share, false)
        } else {
            helper?.setGone(R.id.layout_share, true)
            helper?.setText(R.id.tv_share, item.share)

        }
        // The more icon is routed to the host's item-child click listener.
        helper?.addOnClickListener(R.id.iv_more)


    }
}
