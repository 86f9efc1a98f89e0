/*
 * Shows the co-sponsoring groups from WantMeetingInfoBean. Each row has a centre-cropped avatar
 * with rounded corners and the group name. The adapter only binds display data and registers no
 * clicks.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.WantMeetingInfoBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class CoSponsorAdapter(datas: ArrayList<WantMeetingInfoBean.DataBean.CooperationGroups>, layoutId:Int):
    BaseQuickAdapter<WantMeetingInfoBean.DataBean.CooperationGroups, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: WantMeetingInfoBean.DataBean.CooperationGroups) {
        helper?.let {
            // The options are rebuilt on every bind. centerCrop runs before GlideRoundTransform,
            // so the corners are rounded on the already cropped image; 5 is the transform's second
            // argument.
            val myOptions = RequestOptions()
                .centerCrop()
                .transform(GlideRoundTransform(mContext, 5))
            GlideApp.with(mContext)
                .load(""+item.headimg)
                .apply(myOptions)
                .into(helper.getView(R.id.iv_icon) as ImageView)
            helper.setText(R.id.tv_co_sponsor,item.name)
        }
    }
}
