/*
 * Binds blocked-event rows: a rounded, centre-cropped poster when images exist, the author's
 * avatar, user name and title, and a shield button registered for child clicks. Because R is
 * imported from io.rong.imkit, unqualified ids such as iv_poster, iv_head and tv_title resolve
 * through that class. The tv_name and tv_shield ids are qualified with the app's own R.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.BlackEventListBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

import io.rong.imkit.R

/**
 * 屏蔽事件
 */
class ShieldEventAdapter(datas: ArrayList<BlackEventListBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<BlackEventListBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
     override fun convert(helper: BaseViewHolder?, item: BlackEventListBean.DataBean.ListBean) {
        // A null holder skips binding.
        if(helper!=null){
            // A null or empty list skips the poster; otherwise index 0 is read.
            if(item.images!=null && item.images!!.isNotEmpty()){
                val myOptions = RequestOptions()
                        .centerCrop()
                        .transform(GlideRoundTransform(mContext, 5))
                GlideApp.with(mContext).load(""+item.images!![0].url).apply(myOptions).into(helper.getView(R.id.iv_poster))
            }
            // The avatar loads without any transformation, and a null avatar becomes the text
            // "null".
            GlideApp.with(mContext).load(""+item.avatar).into(helper.getView(R.id.iv_head))
            helper.setText(com.tallalia.amazingcircle.R.id.tv_name,item.username)
            helper.setText(R.id.tv_title,item.title)
            // Taps on tv_shield go to the adapter's item-child-click listener.
            helper.addOnClickListener(com.tallalia.amazingcircle.R.id.tv_shield)

        }
    }
}
