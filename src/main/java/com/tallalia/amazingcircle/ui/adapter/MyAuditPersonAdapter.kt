/*
 * Fills one row of a list of requests to join a group, reading a request bean and writing into the
 * row's views through the library's view holder. It loads the avatar with Glide and shows the
 * name, the creation date as "yyyy.MM.dd", the group name in quotes, an optional remark and a
 * badge. It also sets an action label whose text, colour and background depend on the request
 * state. Only state 0 registers a child click on tv_see, so the hosting screen's child-click
 * handler hears taps from those rows alone.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MyAuditPersonBean
import com.tallalia.amazingcircle.utils.CommonUtil

class MyAuditPersonAdapter(datas: ArrayList<MyAuditPersonBean.DataBean.ListBean>, layoutId: Int)
    : BaseQuickAdapter<MyAuditPersonBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {


    override fun convert(helper: BaseViewHolder?, item: MyAuditPersonBean.DataBean.ListBean) {
        helper?.run {
            GlideApp.with(mContext).load(item.avatar + "").into(helper.getView(R.id.sdv_header))
            setText(R.id.tv_name, item.username)
                    .setText(R.id.tv_apply_time,
                            CommonUtil.mills2Date(item!!.createtime.toString(), "yyyy.MM.dd"))
                    .setText(R.id.tv_clan_name, "“${item.groupname}”")

            // An empty remark removes the view from the layout (setGone with false means GONE). A
            // non-empty one shows it with its text. remark must be non-null, since .length is read
            // directly.
            when (item.remark.length) {
                0 -> {
                    helper.setGone(R.id.tv_apply_extra, false)
                }
                else -> {
                    helper.setVisible(R.id.tv_apply_extra, true)
                    helper.setText(R.id.tv_apply_extra, item.remark)
                }
            }

            // Only the exact value 1 shows the badge; 0, 2 or any other number hides it.
            if (item.is_identified == 1) {
                helper.setVisible(R.id.iv_rz, true)
            } else {
                helper.setVisible(R.id.iv_rz, false)
            }

            // State 0 is the actionable case: purple background, white text and a click listener.
            // States 2 and 4 share a grey, transparent look with no listener and differ only in
            // their text.
            when (item!!.state) {
                0 -> {
                    helper.setText(R.id.tv_see, "查看")
                    helper.setTextColor(R.id.tv_see, mContext.resources.getColor(R.color.white))
                    helper.setBackgroundRes(R.id.tv_see, R.drawable.shape_rectangle5_purple)
                    helper.addOnClickListener(R.id.tv_see)
                }
                2 -> {
                    helper.setText(R.id.tv_see, "已同意")
                    helper.setTextColor(R.id.tv_see, mContext.resources.getColor(R.color.color_99))
                    helper.setBackgroundRes(R.id.tv_see, R.drawable.shape_rectangle_trans)
                }
                4 -> {
                    helper.setText(R.id.tv_see, "已过期")
                    helper.setTextColor(R.id.tv_see, mContext.resources.getColor(R.color.color_99))
                    helper.setBackgroundRes(R.id.tv_see, R.drawable.shape_rectangle_trans)
                }
                else -> {}
            }
        }
    }


}
