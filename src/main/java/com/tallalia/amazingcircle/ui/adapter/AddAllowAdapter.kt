/*
 * Binds one member entry per row: the avatar, name, company-position label, sex icon and a check
 * box that mirrors the item's check flag.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.AllAlbumBean

import java.util.ArrayList

class AddAllowAdapter(datas: ArrayList<AllAlbumBean.Data.Auth>, layoutId: Int) : BaseQuickAdapter<AllAlbumBean.Data.Auth, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: AllAlbumBean.Data.Auth) {
        // Without a holder there are no views to bind, so the row is left unchanged.
        if (helper == null) return
        GlideApp.with(mContext).load("" + item.avatar).into(helper?.getView<ImageView>(R.id.head_image))
        helper?.setText(R.id.tv_nickname,item.username)
                ?.setText(R.id.tv_lables,item.company+"-"+item.position)
        // Only sex 0 shows the male icon. Every other value, including unknown codes, shows the
        // female one.
        if (item.sex==0){
            helper?.setImageResource(R.id.iv_sex, R.drawable.icon_male)
        }else{
            helper?.setImageResource(R.id.iv_sex, R.drawable.icon_female)
        }
        // The checkbox shows check == 1 only; both branches set it, so a recycled row never keeps
        // a stale state. Tapping it is reported through the child click listener, and the item is
        // not updated here.
        if (item.check==1){
            helper?.setChecked(R.id.check_box,true)
        }else{
            helper?.setChecked(R.id.check_box,false)
        }
        helper?.addOnClickListener(R.id.check_box)
    }
}
