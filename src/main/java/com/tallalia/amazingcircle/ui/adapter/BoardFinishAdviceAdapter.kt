/*
 * Binds one accepted entry per row on the board's advice/finished view, showing the seat number,
 * user name, like count in brackets, an accepted badge and up to four text sections. Each
 * section's layout is removed when its text is null or empty and shown with the text otherwise, so
 * a row only takes space for sections that have content. Taps on the like area go through the
 * adapter's child-click listener to the host.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean

/***
 * 看板 查看建议/已完成
 */
class BoardFinishAdviceAdapter(datas: List<EventDetailBean.DataBean.AcceptBean>, layoutId: Int) : BaseQuickAdapter<EventDetailBean.DataBean.AcceptBean, BaseViewHolder>(layoutId, datas) {


    override fun convert(helper: BaseViewHolder?, item: EventDetailBean.DataBean.AcceptBean) {

        if (helper == null) return
        helper.setText(R.id.tv_seatnum, item.seat_no.toString())
        helper.setText(R.id.tv_name, item.username)
        // For example, a zan_count of 12 is shown as "(12)".
        helper.setText(R.id.tv_like, "(" + item.zan_count.toString() + ")")
        // The badge appears only when is_accept is exactly 1. setVisible hides the badge but keeps
        // its space, so the row layout does not shift.
        if (item.is_accept == 1){
            helper.setVisible(R.id.iv_az, true)
        } else{
            helper.setVisible(R.id.iv_az, false)

        }
        // TextUtils.isEmpty treats null and "" the same. setGone with false makes the layout GONE
        // so it takes no space, and true makes it visible.
        if (TextUtils.isEmpty(item.advisement)){
           helper.setGone(R.id.layout_advice, false)

        }
        else{
            helper.setGone(R.id.layout_advice, true)
            helper.setText(R.id.tv_advice_content, item.advisement)
        }

        if (TextUtils.isEmpty(item.help)){
            helper.setGone(R.id.layout_help, false)

        }
        else{
            helper.setGone(R.id.layout_help, true)
            helper.setText(R.id.tv_help, item.help)
        }

        if (TextUtils.isEmpty(item.change)){
            helper.setGone(R.id.layout_change, false)
        }
        else{
            helper.setGone(R.id.layout_change, true)
            helper.setText(R.id.tv_change, item.change)
        }
        if (TextUtils.isEmpty(item.share)){
            helper.setGone(R.id.layout_show, false)
        }else{
            helper.setGone(R.id.layout_show, true)
            helper.setText(R.id.tv_share, item.share)
        }

        // Registers layout_like for the adapter's item-child click callback, so the host handles
        // the like action.
        helper.addOnClickListener(R.id.layout_like)
    }
}
