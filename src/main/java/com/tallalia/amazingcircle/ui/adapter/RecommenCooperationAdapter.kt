/*
 * Binds each GoodsBean to a square poster tile with a title, a vip price and a price. On every
 * bind, convert sizes the poster view from the screen width. It then loads the first
 * comma-separated image through Glide with a corner transformation.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.FavBean.DataBean.GoodsBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

class RecommenCooperationAdapter( datas: ArrayList<GoodsBean>, layoutId: Int) :
    BaseQuickAdapter<GoodsBean, BaseViewHolder>(layoutId,datas) {
    override fun convert(helper: BaseViewHolder?, item: GoodsBean) {
        helper?.apply {
            // 根据屏幕宽度计算每个item的宽度（图片宽高一致）
            val iv_poster = getView<ImageView>(R.id.iv_poster)
            // The radius is 8dp converted to pixels, and the four flags set just below are passed
            // to CornerTransform unchanged.
            val transformation = CornerTransform(mContext, DisplayManager.dip2px(8F).toFloat())
            transformation.setExceptCorner(false, false, true, true)
            // Three tiles share the screen width minus 50dp. For example, with a 1080px screen and
            // dip2px(50f) returning 150, each side is (1080 - 150) / 3 = 310px.
            val mWidth = (DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(50f)) / 3
            // The cast needs iv_poster's parent to be a LinearLayout; any other parent type throws
            // ClassCastException.
            val imageParams = iv_poster.layoutParams as LinearLayout.LayoutParams
            imageParams.width = mWidth
            imageParams.height = mWidth
            iv_poster.layoutParams = imageParams
            var images = item.images
            // split always returns at least one element, so strings[0] exists even with no comma,
            // when it is the whole images string.
            var strings = images.split(",")
            GlideApp.with(mContext).load("${strings[0]}").transform(transformation).into(iv_poster)
            helper.setText(R.id.tv_title, item.subject)
                    .setText(R.id.tv_vip,"¥ "+item.vip_price)
                    .setText(R.id.tv_price,"¥ "+item.price)
        }

    }
}
