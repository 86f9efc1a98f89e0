/*
 * Binds recommended goods for a three-column grid with square posters sized from the screen width.
 * Only the first entry of the comma-separated images field is loaded, through a CornerTransform of
 * 8dp radius. The subject, VIP price and regular price are filled into the row.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.FavBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

class MyRecommendGoodsAdapter(datas: ArrayList<FavBean.DataBean.GoodsBean>, layoutId: Int) : BaseQuickAdapter<FavBean.DataBean.GoodsBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: FavBean.DataBean.GoodsBean) {

        if (helper != null) {

            val iv_poster = helper.getView<ImageView>(R.id.iv_poster)

            // A fresh corner transform is made on each bind; the setExceptCorner flags pick which
            // corners stay unrounded.
            var transformation = CornerTransform(mContext, DisplayManager.dip2px(8F).toFloat())
            transformation.setExceptCorner(false, false, true, true)

            // Throws if DisplayManager returns null for the screen width.
            val screenWidth = (DisplayManager.getScreenWidth())!!
            // Subtracts 50dp for spacing and splits the rest in three; at 1080px and density 3,
            // 50dp is 150px, so each poster is (1080−150)/3 = 310px.
            val mWidth = (screenWidth - DisplayManager.dip2px(50F)) / 3


            var imageParams = iv_poster.layoutParams as LinearLayout.LayoutParams
            imageParams.width = mWidth
            // Height equals width, so posters are square.
            imageParams.height = mWidth
            iv_poster.layoutParams = imageParams


            // images holds a comma-separated list; the first one is the cover
            val stringarr = item.images.split(",")
            // split always returns at least one element, so index 0 exists even when images
            // contains no comma.
            GlideApp.with(mContext).load("" + stringarr[0])
                    .transform(transformation)
                    .into(iv_poster)
            // tv_vip carries vip_price and tv_money_obtain carries the regular price, each
            // prefixed with "¥ ".
            helper.setText(R.id.tv_title, item.subject)
                    .setText(R.id.tv_vip, "¥ " + item.vip_price)
                    .setText(R.id.tv_money_obtain, "¥ " + item.price)


        }
    }
}
