/*
 * Binds one member row of an activity ranking list: the avatar, the username, a line joining
 * open_times and interact_times after fixed labels, the rank number and an identified badge. The
 * rank in item.no then picks one of four styles, so the first three places look different from
 * everyone else.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberRankingBean

/**
 * Hands the backing list and row layout id to BaseQuickAdapter, which calls convert once for each
 * row it binds.
 */
class GroupMemberActiveRankingAdapter(datas: ArrayList<GroupMemberRankingBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<GroupMemberRankingBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: GroupMemberRankingBean.DataBean.ListBean) {
        helper?.let {
            // Appending an empty string gives Glide a String whatever type avatar has; the picture
            // lands in iv_head.
            GlideApp.with(mContext).load(item.avatar + "").into(helper.getView<ImageView>(R.id.iv_head))
            helper.setText(R.id.tv_username, item.username)
                .setText(R.id.tv_other, "打开次数" + item.open_times + "，互动次数" + item.interact_times)
                .setText(R.id.tv_no, "${item.no}")
            // Only is_identified equal to 1 shows tv_auth, and any other value makes it invisible.
            // Both branches are needed because a recycled holder may still show the badge from an
            // earlier member.
            if (item.is_identified==1){
                helper.setVisible(R.id.tv_auth,true)
            }else{
                helper.setVisible(R.id.tv_auth,false)
            }

            // Every branch sets all three text colors and the cl_oo background, so a reused holder
            // never keeps a top-three style. Ranks 1, 2 and 3 share white text and differ only in
            // background. Any other value, including 0 or a negative, falls to else.
            when (item.no) {
                1 -> {
                    helper.setTextColor(R.id.tv_username, mContext.resources.getColor(R.color.white))
                    helper.setTextColor(
                        R.id.tv_other,
                        mContext.resources.getColor(R.color.color_white70)
                    )
                    helper.setTextColor(
                        R.id.tv_no,
                        mContext.resources.getColor(R.color.color_white60)
                    )
                    helper.setBackgroundRes(R.id.cl_oo, R.drawable.bg_ranking1)
                }
                2 -> {
                    helper.setTextColor(R.id.tv_username, mContext.resources.getColor(R.color.white))
                    helper.setTextColor(
                        R.id.tv_other,
                        mContext.resources.getColor(R.color.color_white70)
                    )
                    helper.setTextColor(
                        R.id.tv_no,
                        mContext.resources.getColor(R.color.color_white60)
                    )
                    helper.setBackgroundRes(R.id.cl_oo, R.drawable.bg_ranking2)
                }
                3 -> {
                    helper.setTextColor(R.id.tv_username, mContext.resources.getColor(R.color.white))
                    helper.setTextColor(
                        R.id.tv_other,
                        mContext.resources.getColor(R.color.color_white70)
                    )
                    helper.setTextColor(
                        R.id.tv_no,
                        mContext.resources.getColor(R.color.color_white60)
                    )
                    helper.setBackgroundRes(R.id.cl_oo, R.drawable.bg_ranking3)
                }
                else -> {
                    // For example, item.no = 4 gives a black username, color_99 details, a
                    // color_b3 rank number and bg_ranking4.
                    helper.setTextColor(R.id.tv_username, mContext.resources.getColor(R.color.black))
                    helper.setTextColor(
                        R.id.tv_other,
                        mContext.resources.getColor(R.color.color_99)
                    )
                    helper.setTextColor(
                        R.id.tv_no,
                        mContext.resources.getColor(R.color.color_b3)
                    )
                    helper.setBackgroundRes(R.id.cl_oo, R.drawable.bg_ranking4)
                }
            }
        }
    }
}
