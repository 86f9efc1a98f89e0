/*
 * Binds each group row of an activity ranking list with a rounded, center-cropped header image,
 * the group name, an owner label, the member count and the rank. The rank is always written into
 * tv_no first. The when on item.no then decides whether that number or a medal image is shown, and
 * every branch sets the visibility of both views.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupRankingBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

/**
 * The list is handed to BaseQuickAdapter as its data, and layoutId is the row layout inflated for
 * each item.
 */
class GroupActiveRankingAdapter(datas: ArrayList<GroupRankingBean.DataBean>, layoutId: Int) : BaseQuickAdapter<GroupRankingBean.DataBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: GroupRankingBean.DataBean) {
        helper?.apply {
            val myOptions = RequestOptions().
                    centerCrop().
                    transform(GlideRoundTransform(mContext, 8))
            // The string template turns a null headimg into the text "null", so Glide always gets
            // a non-null String model.
            GlideApp.with(mContext).load("${item.headimg}").apply(myOptions).into(getView<ImageView>(R.id.iv_header))
            setText(R.id.tv_name, item.groupname)
            setText(R.id.tv_no, item.no.toString())
            setText(R.id.tv_owner, "群主：${item.master}")
            setText(R.id.tv_group_num, "" + item.membercount + "人")
            // The top three ranks show a medal icon instead of the number
            when(item.no) {
                1 -> {
                    setImageDrawable(R.id.iv_no, mContext.resources.getDrawable(R.drawable.icon_one))
                    setVisible(R.id.tv_no, false)
                    setVisible(R.id.iv_no, true)
                }
                2 -> {
                    setImageDrawable(R.id.iv_no, mContext.resources.getDrawable(R.drawable.icon_two))
                    setVisible(R.id.tv_no, false)
                    setVisible(R.id.iv_no, true)
                }
                3 -> {
                    setImageDrawable(R.id.iv_no, mContext.resources.getDrawable(R.drawable.icon_three))
                    setVisible(R.id.tv_no, false)
                    setVisible(R.id.iv_no, true)
                }
                else -> {
                    // Ranks outside 1 to 3, including 0 or negative values, must restore the
                    // number and hide the medal explicitly, because a recycled row may still show
                    // a medal from an earlier top-three bind.
                    setVisible(R.id.tv_no, true)
                    setVisible(R.id.iv_no, false)
                }
            }
        }
    }
}
