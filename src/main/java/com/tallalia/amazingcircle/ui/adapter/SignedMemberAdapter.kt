/*
 * Shows each signed-up member as an avatar loaded by Glide and a username in one row, with no
 * click handling.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.EventSignedMemberListBean

class SignedMemberAdapter(datas: List<EventSignedMemberListBean.DataBean.ListBean>,
                          layoutId: Int) : BaseQuickAdapter<EventSignedMemberListBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: EventSignedMemberListBean.DataBean.ListBean) {
        helper ?: return
        // The avatar goes through a string template, so whatever value it holds is passed to Glide
        // as text, with no crop or rounding applied.
        GlideApp.with(mContext).load("${item.avatar}").into(helper.getView<ImageView>(R.id.iv_avatar))

        helper?.setText(R.id.tv_peple_num, item.username)

    }
}
