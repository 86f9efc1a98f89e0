/*
 * Loads each image path or URL into the row's iv view with Glide. It registers iv_del as a child
 * click target, so the adapter's listener handles the tap.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp

class XunZhangImageAdapter(mDatas:ArrayList<String>,layoutId:Int) :BaseQuickAdapter<String, BaseViewHolder>(layoutId, mDatas){
    override fun convert(helper: BaseViewHolder?, item: String) {
        if (helper == null) return
        GlideApp.with(mContext).load(item).into(helper!!.getView(R.id.iv))
        helper.addOnClickListener(R.id.iv_del)
    }

}
