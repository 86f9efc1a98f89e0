/*
 * Binds each group in a member's group list with a center-cropped poster passed through
 * GlideRoundTransform with argument 5, the group name, and the member count followed by the person
 * suffix.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MemberDetailBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class GroupListAdapter(datas: ArrayList<MemberDetailBean.DataBean.GrouplistBean>, layoutId: Int) : BaseQuickAdapter<MemberDetailBean.DataBean.GrouplistBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: MemberDetailBean.DataBean.GrouplistBean) {
        helper?.apply {
            val myOptions = RequestOptions().
                    centerCrop().
                    transform(GlideRoundTransform(mContext, 5))
            // The template turns a null poster into the string "null", so Glide always receives a
            // non-null model.
            GlideApp.with(mContext).load("${item.poster}").apply(myOptions).into(getView<ImageView>(R.id.iv_preview))
            setText(R.id.tv_name, item.groupname)
                    .setText(R.id.tv_group_num, "" + item.membercount + "人")
        }
    }
}
