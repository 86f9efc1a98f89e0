/*
 * Binds each cooperation group to a row of the given layout: a centre-cropped, rounded head image,
 * the group name, and one line joining the contact name and phone number.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MeetingDetailInfoBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

/**
 * 查看联盟管理
 */
class SeeManagerAdapter(datas: ArrayList<MeetingDetailInfoBean.DataBean.CooperationGroups>, layoutId: Int) : BaseQuickAdapter<MeetingDetailInfoBean.DataBean.CooperationGroups, BaseViewHolder>(layoutId, datas) {
    /**
     * A null holder skips binding entirely.
     */
    override fun convert(helper: BaseViewHolder?, item: MeetingDetailInfoBean.DataBean.CooperationGroups) {
        if (helper != null) {
            val myOptions = RequestOptions()
                    .centerCrop()
                    .transform(GlideRoundTransform(mContext, 5))
            // The "" + prefix means a null headimg is passed to Glide as the text "null".
            GlideApp.with(mContext).load(""+item.headimg).apply(myOptions).into(helper.getView(R.id.iv_poster))
            helper.setText(R.id.tv_team_name,item.name)
                    .setText(R.id.tv_auth,"联系人："+item.contactname+"  |  "+"联系电话："+item.contactmobile)
        }
    }
}
