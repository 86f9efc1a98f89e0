/*
 * Binds each ListBean to a two-column tile with a title, a price and a 16:9 poster. The poster's
 * size is computed from the screen width on every bind. Its image comes from the item's first
 * thumb and is loaded through Glide with an 8dp corner transformation.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.RecommendCooperationBean.DataBean.ListBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

import io.rong.imkit.R

class RecommendCooperationAdapter(datas: ArrayList<ListBean>, layoutId: Int) :
        BaseQuickAdapter<ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: ListBean) {
        helper?.apply {
            val iv_poster = getView<ImageView>(R.id.iv_poster)
            val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
            transformation.setExceptCorner(false, false, true, true)
            // 两列显示，图片高度按16:9计算
            val mWidth = (DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(50f)) / 2
            // The cast needs iv_poster's parent to be a LinearLayout; any other parent type throws
            // ClassCastException.
            val imageParams = iv_poster.layoutParams as LinearLayout.LayoutParams
            imageParams.width = mWidth
            // Integer division runs before the multiply. For a width of 465px, 465 / 16 = 29 and
            // 29 * 9 = 261.
            imageParams.height = mWidth / 16 * 9
            iv_poster.layoutParams = imageParams
            // Only the first thumb is loaded; an item with no thumbs loads nothing.
            GlideApp.with(mContext).load(item.thumbs.firstOrNull()?.let { "${it.url}" }).transform(transformation).into(iv_poster)
            // The title and the price, prefixed with the yen sign, are chained on the same holder.
            helper.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_price, "¥ " + item.price)
        }
    }
}
