/*
 * Binds each nearby-group entry into a row: it loads the poster with center-crop and a rounded
 * transform, then fills in the name, type, member count, event count and distance. It then styles
 * the join label from the membership state gmstate. Every branch sets the label's text, background
 * and color, so a recycled row never keeps the previous item's look.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.annotation.SuppressLint

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.VicinalGroupsBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

/**
 * 发现更多同城群
 */
@SuppressLint("SetTextI18n")
class FindMoreGroupAdapter(datas: ArrayList<VicinalGroupsBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<VicinalGroupsBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: VicinalGroupsBean.DataBean.ListBean) {
        helper?.run {
            val myOptions = RequestOptions()
                .centerCrop()
                .transform(
                    GlideRoundTransform(
                        mContext,
                        8
                    )
                )
            GlideApp.with(mContext)
                .load(item.poster + "")
                .apply(myOptions)
                .into(getView(R.id.iv_icon))
            // Distance is printed as given with "km" added, so a distance of 1.5 shows "1.5km";
            // nothing here rounds or converts it.
            setText(R.id.tv_group_name, item.groupname)
                .setText(R.id.tv_type, "群类型：${item.typename}")
                .setText(R.id.tv_person_number, "成员 ${item.membercount}")
                .setText(R.id.tv_event_number, "事件 ${item.messagecount}")
                .setText(R.id.tv_location, "${item.distance}km")

            // Only 0 ("待审核") and 2 ("已加入") get the white background and purple text; -1 and every
            // other value fall through to the same purple "加入" button.
            when (item.gmstate) {
                -1 -> {
                    setText(R.id.tv_join, "加入")
                    setBackgroundRes(R.id.tv_join, R.drawable.shape_rectangle5_purple)
                    setTextColor(R.id.tv_join, mContext.resources.getColor(R.color.white))
                }

                0 -> {
                    setText(R.id.tv_join, "待审核")
                    setBackgroundRes(R.id.tv_join, R.drawable.shape_rectangle_white)
                    setTextColor(R.id.tv_join, mContext.resources.getColor(R.color.purple))
                }

                2 -> {
                    setText(R.id.tv_join, "已加入")
                    setBackgroundRes(R.id.tv_join, R.drawable.shape_rectangle_white)
                    setTextColor(R.id.tv_join, mContext.resources.getColor(R.color.purple))
                }

                else -> {
                    setText(R.id.tv_join, "加入")
                    setBackgroundRes(R.id.tv_join, R.drawable.shape_rectangle5_purple)
                    setTextColor(R.id.tv_join, mContext.resources.getColor(R.color.white))
                }
            }
        }
    }
}
