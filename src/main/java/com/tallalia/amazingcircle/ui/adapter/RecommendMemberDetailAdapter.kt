/*
 * Binds each GrouplistBean to a row with a rounded group head image, the group name and two
 * counters. The counters are the member count after 成员 and the message count after 事件. Options,
 * image load and texts are all rebuilt from the item on each bind.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.RecommendMemberDetailBean.DataBean.GrouplistBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class RecommendMemberDetailAdapter( datas: ArrayList<GrouplistBean>, layoutId: Int) :
        BaseQuickAdapter<GrouplistBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: GrouplistBean) {
        helper?.apply {
            val options = RequestOptions()
                    .centerCrop()
                    .transform(GlideRoundTransform(mContext,8))
            // The string template turns headimg, even null, into text before Glide gets it. The
            // image is then cropped and rounded by GlideRoundTransform with 8.
            GlideApp.with(mContext).load("${item.headimg}").apply(options).into(getView<ImageView>(R.id.iv_image))
            helper.setText(R.id.name,item.groupname)
                    .setText(R.id.tv_person_number,"成员 ${item.membercount}")
                    .setText(R.id.tv_event_number,"事件 ${item.messagecount}")
        }
    }
}
