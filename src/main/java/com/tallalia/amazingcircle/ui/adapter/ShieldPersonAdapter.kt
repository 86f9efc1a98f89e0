/*
 * Binds blocked-person rows: the avatar, the user name and a verified badge shown only when
 * is_identified is 1. The shield view is registered for child clicks, so the adapter's listener
 * handles the action.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.ShieldPersonBean

class ShieldPersonAdapter(datas: ArrayList<ShieldPersonBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<ShieldPersonBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: ShieldPersonBean.DataBean.ListBean) {
        if (helper != null) {
            // The "" + prefix sends a null avatar to Glide as the text "null".
            GlideApp.with(mContext).load("" + item.avatar).into(helper.getView(R.id.iv_head))
            helper.setText(R.id.tv_name, item.username.toString())
            helper.addOnClickListener(R.id.tv_shield)
            // The badge is set in both branches so a recycled row does not keep the previous
            // person's visibility.
            if (item.is_identified == 1) {
                helper.setVisible(R.id.v_iden, true)
            } else {
                helper.setVisible(R.id.v_iden, false)
            }
        }
    }
}
