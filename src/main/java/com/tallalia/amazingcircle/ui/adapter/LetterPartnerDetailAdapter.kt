/*
 * Binds a partner's goods rows: a product image with corners rounded through GlideRoundTransform,
 * the title and a price range.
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

class LetterPartnerDetailAdapter(datas: ArrayList<LetterPartnerBean.DataBean.ListBean.Goods>, layoutId: Int) :
    BaseQuickAdapter<LetterPartnerBean.DataBean.ListBean.Goods, BaseViewHolder>(layoutId,datas)
{
    override fun convert(helper: BaseViewHolder?, item: LetterPartnerBean.DataBean.ListBean.Goods) {
        helper?.apply {
            val myOptions = RequestOptions()
            .centerCrop()
            .transform(GlideRoundTransform(mContext, 3))

            GlideApp.with(mContext)
                .load(item.image + "")
                .apply(myOptions)
                .into(getView<ImageView>(R.id.iv_photo))

            setText(R.id.tv_title,item.title)
                .setText(R.id.tv_price,"¥" + item.min_price + " - ¥" + item.max_price)
        }
    }

}
