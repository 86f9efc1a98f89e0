/*
 * Binds each goods row of a group shop. It sizes the poster square before starting the Glide load,
 * so the ImageView already carries its final layout params. It then fills the title, VIP price,
 * price, stock and reason text. Finally it picks a type icon from gmtype.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

import io.rong.imkit.R

class GroupGoodsAdapter(datas: ArrayList<GroupMessageShopBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<GroupMessageShopBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: GroupMessageShopBean.DataBean.ListBean) {
        helper?.apply {
            val iv_poster = getView<ImageView>(R.id.iv_preview)
            val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f))
            transformation.setExceptCorner(false, false, true, true)
            // Square poster, two per row
            val screenWidth = DisplayManager.getScreenWidth()!!
            // For example, a 1080px screen where 40dp is 120px gives (1080 - 120) / 2 = 480, which
            // is used for both width and height.
            val mWidth = (screenWidth - DisplayManager.dip2px(40f)) / 2
            val imageParams =
                    iv_poster.layoutParams as RelativeLayout.LayoutParams
            imageParams.width = mWidth
            imageParams.height = mWidth
            iv_poster.layoutParams = imageParams
            GlideApp.with(mContext)
                    .load(item.images.firstOrNull()?.let { "" + it.url })
                    .transform(transformation)
                    .into(iv_poster)
            // The reason label is set even when remarks is null, giving the prefix followed by
            // "null". The when below hides it in that case.
            setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_vip_price, "¥" + item.vip_price)
                    .setText(R.id.tv_price, "¥" + item.price)
                    .setText(R.id.tv_stock, "剩余" + item.amount)
                    .setText(R.id.tv_pick, "精选理由: " + item.remarks)
            // tv_pick is visible only when remarks is non-null and non-empty. Both other paths
            // call setGone with false, which removes the view from layout rather than leaving
            // blank space.
            when {
                item.remarks != null -> when {
                    item.remarks.length > 0 -> setVisible(R.id.tv_pick, true)
                    else -> setGone(R.id.tv_pick, false)
                }
                else -> setGone(R.id.tv_pick, false)
            }
            // gmtype 1 selects icon_maipu_type_mine. Every other value, including 0, falls through
            // to the platform icon.
            if (item.gmtype == 1) {
                setImageResource(com.tallalia.amazingcircle.R.id.iv_type, com.tallalia.amazingcircle.R.drawable.icon_maipu_type_mine)
            } else {
                setImageResource(com.tallalia.amazingcircle.R.id.iv_type, com.tallalia.amazingcircle.R.drawable.icon_maipu_type_platform)
            }
        }
    }
}
