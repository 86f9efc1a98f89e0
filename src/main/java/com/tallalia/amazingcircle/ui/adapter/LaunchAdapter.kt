/*
 * Binds rows of events the user launched: a rounded cover image, a title, a date range, the group
 * name and two tappable controls. On every bind the same row layout hides the price and shows the
 * group name, the merchants block and the top marker, so these rows always look the same.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MyLaunchedBean
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.widget.GlideRoundTransform

import java.util.ArrayList

class LaunchAdapter(datas: ArrayList<MyLaunchedBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<MyLaunchedBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: MyLaunchedBean.DataBean.ListBean) {
        helper?.apply {

            val myOptions = RequestOptions()
            .centerCrop()
            .transform(GlideRoundTransform(mContext, 5))
            // Appending "" hands Glide a String built from images.
            GlideApp.with(mContext)
                .load(item.images + "")
                .apply( myOptions)
                .into(getView<ImageView>(R.id.iv_event))
            setVisible(R.id.tv_price, false)
            setVisible(R.id.tv_event_group, true)
            setVisible(R.id.layout_launch_merchants, true)
            // begintime and endtime are passed as strings to mills2Date, formatted as
            // "yyyy/MM/dd", and joined with " - ".
            setText(R.id.tv_title, item.title)
                .setText(R.id.tv_launch_time, " " + CommonUtil.mills2Date(item.begintime.toString(), "yyyy/MM/dd") + " - " + CommonUtil.mills2Date(
                item.endtime.toString(), "yyyy/MM/dd"))
                .setText(R.id.tv_event_group, " " + item.group_name)
            setVisible(R.id.iv_is_top, true)
            // addOnClickListener registers the enter and manage views for the adapter's item-child
            // click listener. The hosting screen tells the two apart by view id.
            addOnClickListener(R.id.tv_launch_enter)
            addOnClickListener(R.id.tv_manage)//管理
        }
    }

}
