/*
 * Binds each sponsored event as a card showing a rounded image, title, date range and price, plus
 * a status label. A sponsor area is always made visible. Two buttons inside that area are
 * forwarded to the host as child clicks.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MySponsorBean
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class SponsorAdapter(datas: ArrayList<MySponsorBean.DataBean.ListBean>,
                     layoutId: Int) : BaseQuickAdapter<MySponsorBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: MySponsorBean.DataBean.ListBean) {
        helper ?: return
        // Centre-crop followed by GlideRoundTransform with 5 gives the event image rounded
        // corners.
        val myOptions = RequestOptions().centerCrop().transform(GlideRoundTransform(mContext, 5))

        GlideApp.with(mContext).load("${item.images}").apply(myOptions).into(helper?.getView<ImageView>(R.id.iv_event))

        // Begin and end times are each formatted as yyyy/MM/dd and joined with " - " after a
        // leading space; the price gets a space and a ¥ prefix.
        helper?.setText(R.id.tv_name, item.title)
                ?.setText(R.id.tv_event_start_time, " " + CommonUtil.mills2Date(item.begintime.toString(), "yyyy/MM/dd") + " - " + CommonUtil.mills2Date(item.endtime.toString(), "yyyy/MM/dd"))
                ?.setText(R.id.tv_event_price, " ¥" + item.price)

        helper!!.setVisible(R.id.tv_eventfor_status, true)
        // Only state 1 and state 2 set the status text; any other value leaves whatever text the
        // view already holds.
        when (item.state) {
            1 -> helper.setText(R.id.tv_eventfor_status, "进行中")
            2 -> helper.setText(R.id.tv_eventfor_status, "已结束")
        }

        helper!!.setVisible(R.id.layout_sponsor, true)

        // Both sponsor buttons are registered for the host's child-click listener, which tells
        // them apart by view id.
        helper.addOnClickListener(R.id.tv_sponsor_enter)
        helper.addOnClickListener(R.id.tv_needs_list)


    }


}
