/*
 * Binds each signed-up entry of a live list with its position number, nickname, sign-up date
 * formatted as yyyy/MM/dd, and avatar.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.LiveSignedListBean
import com.tallalia.amazingcircle.utils.CommonUtil

class GroupLiveSignedListAdapter(datas: ArrayList<LiveSignedListBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<LiveSignedListBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: LiveSignedListBean.DataBean.ListBean) {
        helper?.apply {
            // Numbering comes from layoutPosition plus one, so it follows list order rather than
            // any item field.
            setText(R.id.tv_no, (layoutPosition + 1).toString())
                .setText(R.id.tv_name, item.nickname)
                .setText(R.id.tv_time, CommonUtil.mills2Date("" + item.createtime, "yyyy/MM/dd"))
            // Prefixing with an empty string makes the avatar a String, and a null value becomes
            // "null".
            GlideApp.with(mContext).load("" + item.avatar).into(getView<ImageView>(R.id.iv_user))
        }
    }
}
