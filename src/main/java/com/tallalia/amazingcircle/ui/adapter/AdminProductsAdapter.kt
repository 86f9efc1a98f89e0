/*
 * Binds one admin product row: a rounded product image, the poster's avatar, the title, the
 * formatted creation time, the poster's name and a status label. Four child views report clicks,
 * and the host tells them apart by view id through the adapter's item-child click listener.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.AdminProductsBean
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.widget.GlideRoundTransform

import java.util.ArrayList

class AdminProductsAdapter(datas: ArrayList<AdminProductsBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<AdminProductsBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: AdminProductsBean.DataBean.ListBean) {
        if (helper == null) return
        // The options are rebuilt on every bind and apply GlideRoundTransform with the argument 5
        // to the product image.
        val myOptions = RequestOptions().centerCrop().transform(
                GlideRoundTransform(mContext, 5)
        )
        GlideApp.with(mContext).load("" + item.images).apply(myOptions).into(helper?.getView<ImageView>(R.id.iv_postlogo))
        GlideApp.with(mContext).load("" + item.avatar).into(helper?.getView<ImageView>(R.id.head_image))

        // The creation time goes to CommonUtil.mills2Date as a string and is shown after the 时间：
        // prefix in year/month/day hour:minute form.
        helper?.setText(R.id.tv_nickname, item.title)
                ?.setText(R.id.tv_time, "时间：" + CommonUtil.mills2Date(item.createtime.toString(), "yyyy/MM/dd HH:mm"))
                ?.setText(R.id.tv_offer, item.username)
        // Only status 1 (awaiting check) and 2 (adjustable) show one of the two labels; any other
        // status hides both.
        when(item.status){
            // Each branch sets both labels, so a reused row never keeps the previous item's label.
            1->{
                helper?.setVisible(R.id.tv_to_be_checked,true)
            helper?.setVisible(R.id.tv_adjust,false)
            }
            2->{
                helper?.setVisible(R.id.tv_to_be_checked,false)
                helper?.setVisible(R.id.tv_adjust,true)
            }
            else->{
                helper?.setVisible(R.id.tv_to_be_checked,false)
                helper?.setVisible(R.id.tv_adjust,false)
            }
        }
        // The row, chat icon, adjust label and delete icon all report through the child click
        // listener.
        helper?.addOnClickListener(R.id.linear_layout)
        helper?.addOnClickListener(R.id.iv_chat)
        helper?.addOnClickListener(R.id.tv_adjust)
        helper?.addOnClickListener(R.id.iv_delete)
    }
}
