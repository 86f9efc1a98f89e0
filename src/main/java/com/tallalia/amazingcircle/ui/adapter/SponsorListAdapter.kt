/*
 * Shows one sponsor contact per row: a rounded image with a name, phone number and address. There
 * is no click handling.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.SponsorNeedsListBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class SponsorListAdapter(datas: ArrayList<SponsorNeedsListBean.DataBean.ListBean>,
                         layoutId: Int) : BaseQuickAdapter<SponsorNeedsListBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: SponsorNeedsListBean.DataBean.ListBean) {
        helper ?: return
        val myOptions = RequestOptions().centerCrop().transform(GlideRoundTransform(mContext, 5))

        // The image is centre-cropped, then rounded by GlideRoundTransform with 5, and loaded into
        // iv_head.
        GlideApp.with(mContext).load("${item.images}").apply(myOptions).into(helper.getView<ImageView>(R.id.iv_head))

        helper.setText(R.id.tv_people_name, item.name)
                .setText(R.id.tv_people_phone, item.mobile)
                .setText(R.id.tv_address,item.address)
    }
}
