/*
 * Binds one member row in an album permission list: the avatar, the nickname, a company-position
 * label, a role badge and a sex icon, with box_bg reported as a child click.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.AlbumAuthBean

import java.util.ArrayList

class AllowUpdateAdapter( val messageId:Int,datas: ArrayList<AlbumAuthBean.Data.Auth>, layoutId: Int) : BaseQuickAdapter<AlbumAuthBean.Data.Auth, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: AlbumAuthBean.Data.Auth) {
        if (helper == null) return
        GlideApp.with(mContext).load("" + item.avatar).into(helper?.getView<ImageView>(R.id.head_image))
        helper?.setText(R.id.tv_nickname, item.username)
                ?.setText(R.id.tv_lables, item.company + "-" + item.position)
        // ismaster is checked first, so a member with both flags set to 1 gets the master icon;
        // only non-master admins get the admin icon.
        if (item.ismaster == 1) {
            helper?.setVisible(R.id.iv_admin, true)
            helper?.setImageResource(R.id.iv_admin, R.drawable.icon_qunzhu)
        } else if (item.isadmin == 1) {
            helper?.setVisible(R.id.iv_admin, true)
            helper?.setImageResource(R.id.iv_admin, R.drawable.icon_guanliyuan)
        } else {
            // With neither role the badge is GONE, which removes its space instead of leaving a
            // gap.
            helper?.setGone(R.id.iv_admin, false)
        }

        // A sex of 0 is male; every other value shows the female icon.
        if (item.sex == 0) {
            helper?.setImageResource(R.id.iv_sex, R.drawable.icon_male)
        } else {
            helper?.setImageResource(R.id.iv_sex, R.drawable.icon_female)
        }
        helper?.addOnClickListener(R.id.box_bg)
    }
}
