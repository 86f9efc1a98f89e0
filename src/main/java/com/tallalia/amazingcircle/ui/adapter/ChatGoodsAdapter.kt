/*
 * Shows each picture URL of an intention letter as a centre-cropped, rounded thumbnail in
 * R.id.image, for the nested horizontal list inside chat rows.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import cn.beecloud.R

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class ChatGoodsAdapter(datas:ArrayList<String>,layoutId:Int):BaseQuickAdapter<String,BaseViewHolder>(layoutId, datas){

    override fun convert(helper: BaseViewHolder?, item: String) {
        helper?.let {
            val myOptions = RequestOptions().centerCrop().transform(GlideRoundTransform(mContext, 5))
            // The string is used as-is as the load URL.
            GlideApp.with(mContext).load(""+item).apply(myOptions).into(helper.getView<ImageView>(R.id.image))
        }

    }
}
