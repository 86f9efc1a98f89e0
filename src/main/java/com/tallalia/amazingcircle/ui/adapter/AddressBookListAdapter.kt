/*
 * Fills one contact row from an address-book entry: avatar, nickname, a company-position label,
 * the tobring and toknow texts, and a sex icon.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.AddressBookBean

import java.util.ArrayList

class AddressBookListAdapter(datas: ArrayList<AddressBookBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<AddressBookBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: AddressBookBean.DataBean.ListBean) {
        if (helper == null) return
        // The admin and iv_flow badges are hidden on every row of this list.
        helper?.setVisible(R.id.iv_admin,false)
        helper?.setVisible(R.id.iv_flow,false)
        // When isself is "2" the follow button is hidden; other values show it.
        helper?.setVisible(R.id.tv_guangzhu, item.isself != "2")
        // Prefixing an empty string hands Glide a String even when avatar is null.
        GlideApp.with(mContext).load("" + item.avatar).into(helper?.getView<ImageView>(R.id.head_image))
        helper?.setText(R.id.tv_nickname,item.username)
                ?.setText(R.id.tv_lables,item.company+"-"+item.position)
                ?.setText(R.id.tv_tobring,item.tobring)
                ?.setText(R.id.tv_toknow,item.toknow)
        // A sex of 0 picks the male icon; any other value picks the female icon.
        if (item.sex==0){
            helper?.setImageResource(R.id.iv_sex, R.drawable.icon_male)
        }else{
            helper?.setImageResource(R.id.iv_sex, R.drawable.icon_female)
        }
        // Registers the follow button as a child click, so the host's item-child listener receives
        // it with its view id.
        helper?.addOnClickListener(R.id.tv_guangzhu)
    }
}
