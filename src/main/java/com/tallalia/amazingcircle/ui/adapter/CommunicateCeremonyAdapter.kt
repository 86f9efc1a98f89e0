/*
 * Shows each sponsor entry as a single image. The item's images value is loaded through Glide,
 * with center-crop and GlideRoundTransform options, into the row's image view. No text or clicks
 * are bound.
 */
package com.tallalia.amazingcircle.ui.adapter

import cn.beecloud.R

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.SponsorInfoBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class CommunicateCeremonyAdapter(datas: ArrayList<SponsorInfoBean.DataBean>, layoutId: Int) :
        BaseQuickAdapter<SponsorInfoBean.DataBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: SponsorInfoBean.DataBean) {
        helper?.let {
            // 居中裁剪并加圆角
            val myOptions = RequestOptions().centerCrop()
                    .transform(GlideRoundTransform(mContext, 5))

            // The options are rebuilt on every bind and applied before the load, and the view id
            // is resolved from the imported R class.
            GlideApp.with(mContext)
                    .load("" + item.images)
                    .apply(myOptions)
                    .into(helper.getView(R.id.image))


        }
    }
}
