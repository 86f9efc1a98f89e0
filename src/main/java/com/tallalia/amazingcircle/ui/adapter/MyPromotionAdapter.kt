/*
 * Binds promotion rows: a center-cropped poster with a GlideRoundTransform, plus title, per-person
 * original price, total people promoted and total commission earned. Three child views are
 * registered for clicks, and the owning screen tells them apart by view id in the adapter's
 * child-click listener.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.PushListBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class MyPromotionAdapter(datas: ArrayList<PushListBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<PushListBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {


    override fun convert(helper: BaseViewHolder?, item: PushListBean.DataBean.ListBean) {
        if (helper != null) {

            // The options are rebuilt on every bind, with a radius argument of 5 passed to
            // GlideRoundTransform.
            var myOptions = RequestOptions()
                    .centerCrop()
                    .transform(GlideRoundTransform(mContext, 5)) // 圆角弧度

            GlideApp.with(mContext).load("" + item.image).apply(myOptions).into(helper.getView<ImageView>(R.id.iv_poster))
            // Each number is joined into a fixed label, so a null field shows up as the text
            // "null" in the row.
            helper.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_price, "原价 ¥ " + item.price + "/人")
                    .setText(R.id.tv_push_people, "累计推广：" + item.num + "人")
                    .setText(R.id.tv_money_obtain, "获得总佣金：￥" + item.commission)

            // The invite link, detail link and the linearlayout container all report through the
            // same child-click callback, so handlers must switch on the clicked view's id.
            helper.addOnClickListener(R.id.tv_invite)
            helper.addOnClickListener(R.id.tv_check_detail)
            helper.addOnClickListener(R.id.linearlayout)

        }
    }
}
