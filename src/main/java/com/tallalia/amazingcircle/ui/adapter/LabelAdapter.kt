/*
 * Binds rows of groups with a rounded poster loaded through Glide, plus the group name, type,
 * member count and event count. Each row also has a join button whose text and colours follow
 * gmstate. Every branch sets the text, background and text colour, so a recycled row never keeps
 * another group's button look.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.LabelBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

import java.util.ArrayList

class LabelAdapter(datas: ArrayList<LabelBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<LabelBean.DataBean.ListBean, BaseViewHolder>(layoutId,datas){
    override fun convert(helper: BaseViewHolder?, item: LabelBean.DataBean.ListBean) {
        helper?.apply {
            val myOptions = RequestOptions()
                .centerCrop()
                .transform(GlideRoundTransform(mContext, 8))

            GlideApp.with(mContext)
                .load(item.poster + "")
                .apply(myOptions)
                .into( getView<ImageView>(R.id.iv_photo))

            // The type is prefixed with "群类型：" (group type). The counts read like "成员 12"
            // (members) and "事件 3" (events).
            setText(R.id.tv_title,item.groupname)
                .setText(R.id.tv_tag,"群类型："+item.typename)
                .setText(R.id.tv_person_number,"成员 ${item.membercount}")
                .setText(R.id.tv_event_number,"事件 ${item.messagecount}")
            // setVisible(false) makes the launch time INVISIBLE, so it keeps its space in the
            // layout.
            setVisible(R.id.tv_launch_time,false)

            // gmstate 0 shows "待审核" (pending review) and 2 shows "已加入" (joined), both on a white
            // shape with purple text. Any other value, such as 1, shows "加入" (join) on a purple
            // shape with white text.
            when (item.gmstate) {
                0 -> {
                    setText(R.id.btn_to_group,"待审核")
                    setBackgroundRes(R.id.btn_to_group,R.drawable.shape_rectangle_white)
                    this.setTextColor(R.id.btn_to_group,mContext.resources.getColor(R.color.purple))
                }
                2 -> {
                    setText(R.id.btn_to_group,"已加入")
                    setBackgroundRes(R.id.btn_to_group,R.drawable.shape_rectangle_white)
                    this.setTextColor(R.id.btn_to_group,mContext.resources.getColor(R.color.purple))
                }
                else -> {
                    setText(R.id.btn_to_group,"加入")
                    setBackgroundRes(R.id.btn_to_group,R.drawable.shape_rectangle5_purple)
                    this.setTextColor(R.id.btn_to_group,mContext.resources.getColor(R.color.white))
                }
            }
        }
    }

}
