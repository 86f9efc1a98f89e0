/*
 * Binds each sponsor entry to a rounded image, title, sponsor type and a contact line, and chooses
 * between two button areas based on status. Both area buttons are forwarded to the host as child
 * clicks.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.SponsorInfoBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class SponsorListAdapter2(datas: ArrayList<SponsorInfoBean.DataBean>,
                          layoutId: Int) : BaseQuickAdapter<SponsorInfoBean.DataBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: SponsorInfoBean.DataBean) {
        helper ?: return
        val myOptions = RequestOptions().centerCrop().transform(GlideRoundTransform(mContext, 5))

        GlideApp.with(mContext).load("${item.images}").apply(myOptions).into(helper.getView<ImageView>(R.id.iv_head))

        // The contact line joins the contact name and mobile with " | ", e.g. "name | mobile".
        helper.setText(R.id.tv_name, item.title)
                .setText(R.id.tv_type,item.sponsor_type)
                .setText(R.id.tv_people_info,"${item.contactname} | ${item.contactmobile}")
        // Status 1 shows layout_reject and hides layout_status; every other status value does the
        // opposite, so exactly one area is visible.
        if(item.status == 1){
            helper.setVisible(R.id.layout_reject,true)
            helper.setVisible(R.id.layout_status,false)
        }else{
            helper.setVisible(R.id.layout_reject,false)
            helper.setVisible(R.id.layout_status,true)
        }


        // Both buttons are registered on every bind, whether or not their area is visible; the
        // host tells them apart by view id.
        helper.addOnClickListener(R.id.tv_reject)
        helper.addOnClickListener(R.id.tv_status)
    }


}
