/*
 * Binds each list member to a row showing the username and an avatar rounded by Glide's
 * RoundedCorners with a 30-pixel radius. An overlay image's visibility follows the online flag.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.nettybean.MemberListBean

class MemberListAdapter(datas: ArrayList<MemberListBean.DataBean.ListBean>, layoutId: Int)
    : BaseQuickAdapter<MemberListBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: MemberListBean.DataBean.ListBean) {
        helper?.run {
            setText(R.id.textview, item.username)
            GlideApp.with(mContext).load("" + item.avatar).transform(RoundedCorners(30)).into(getView<ImageView>(R.id.iv_avatar))
            // is_online 0 shows iv_avatar_g; any other value makes it INVISIBLE, which keeps its
            // space in the layout.
            if (item.is_online == 0) {
                setVisible(R.id.iv_avatar_g, true)
            } else {
                setVisible(R.id.iv_avatar_g, false)
            }
        }
    }
}
