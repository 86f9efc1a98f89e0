/*
 * Fills a member card row with a rounded, center-cropped avatar loaded by Glide, six text fields
 * copied straight from the member, and a one-character sex label chosen from the sex code.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MemberListBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class MemberAdapter(datas: List<MemberListBean.DataBean.Member>, layoutId:Int)
    : BaseQuickAdapter<MemberListBean.DataBean.Member, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: MemberListBean.DataBean.Member) {
        helper?.let {
            // Options are rebuilt on every bind. centerCrop runs before GlideRoundTransform
            // (argument 5), so the image is cropped to the view first and rounded afterwards.
            val myOptions = RequestOptions().centerCrop().transform(GlideRoundTransform(mContext, 5))
            GlideApp.with(mContext).load("" + item.avatar).apply(myOptions).into(helper.getView<ImageView>(R.id.iv_avatar))
            helper.setText(R.id.tv_name, item.name)
                    .setText(R.id.tv_age, item.business)
                    .setText(R.id.tv_address, item.company)
                    .setText(R.id.tv_distance, item.demand)
                    .setText(R.id.tv_phone, item.mobile)
                    .setText(R.id.tv_position, item.position)
            // Only sex 1 gets the first label; 0, 2 or any other code falls to the second.
            if (item.sex == 1) {
                helper.setText(R.id.tv_sex, "男")
            } else {
                helper.setText(R.id.tv_sex, "女")
            }
        }
    }
}
