/*
 * Binds member-management rows: avatar, name, a "company-position" label, a verified badge, an
 * admin or master icon, a sex icon, and a checkbox whose taps go to the adapter's child-click
 * listener. The checkbox only mirrors item.isCheck. The click handler has to change isCheck and
 * refresh the row, or the tick is lost on the next bind.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MemberManageListBean

class MemberManageAdapter(datas: ArrayList<MemberManageListBean.DataBean.ListBean>, layoutId: Int)
    : BaseQuickAdapter<MemberManageListBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: MemberManageListBean.DataBean.ListBean) {
        helper?.run {
            GlideApp.with(mContext).load("" + item.avatar).into(getView<ImageView>(R.id.civ_avatar))
            setText(R.id.tv_name, item.username)
                .setText(R.id.tv_lables, item.company + "-" + item.position)
            // The row at layout position 0 never shows its checkbox, so that entry cannot be
            // ticked from its row.
            if (layoutPosition == 0) {
                setVisible(R.id.checkbox, false)
            } else {
                setVisible(R.id.checkbox, true)
            }
            if (item.is_identified == 1) {
                setVisible(R.id.tv_verify, true)
            } else {
                setVisible(R.id.tv_verify, false)
            }
            if (item.isCheck) {
                setChecked(R.id.checkbox, true)
            } else {
                setChecked(R.id.checkbox, false)
            }

            // With isadmin 1 the icon is shown and ismaster picks which drawable it uses.
            // Non-admins get the icon GONE, and a later admin bind of the same recycled row makes
            // it visible again.
            if (item.isadmin == 1) {
                setVisible(R.id.iv_admin, true)
                if (item.ismaster == 1) {
                    setImageResource(R.id.iv_admin, R.drawable.icon_qunzhu)
                } else {
                    setImageResource(R.id.iv_admin, R.drawable.icon_guanliyuan)
                }
            } else {
                setGone(R.id.iv_admin, false)
            }
            // Sex 0 gets the male icon; every other value gets the female one.
            if (item.sex == 0) {
                setImageResource(R.id.iv_sex, R.drawable.icon_male)
            } else {
                setImageResource(R.id.iv_sex, R.drawable.icon_female)
            }

            addOnClickListener(R.id.checkbox)
        }
    }
}
