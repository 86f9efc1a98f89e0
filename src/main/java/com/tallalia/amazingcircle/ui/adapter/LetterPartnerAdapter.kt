/*
 * Binds partner contact rows: a rounded avatar loaded through Glide, with the company, the contact
 * name and the mobile number set as plain text.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.LetterPartnerBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

import java.util.ArrayList

class LetterPartnerAdapter(datas: ArrayList<LetterPartnerBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<LetterPartnerBean.DataBean.ListBean, BaseViewHolder>(layoutId,datas)
{
    override fun convert(helper: BaseViewHolder?, item: LetterPartnerBean.DataBean.ListBean) {
        helper?.apply {
            val myOptions = RequestOptions()
            .centerCrop()
            .transform(GlideRoundTransform(mContext, 5))

            // Appending "" makes the Glide model a String built from avatar.
            GlideApp.with(mContext)
                .load(item.avatar + "")
                .apply(myOptions)
                .into(getView<ImageView>(R.id.iv_photo))

            // The three fields are shown exactly as given, with no labels or formatting added.
            setText(R.id.tv_des,item.company)
                .setText(R.id.tv_title,item.contactname)
                .setText(R.id.tv_tel,item.contactmobile)
        }
    }

}
