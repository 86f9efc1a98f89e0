/*
 * Binds goods rows of a group's shop: the first product image rounded by CornerTransform, the
 * title, the member and market prices, an optional reason line and a buy control. The buy control
 * is reported through the adapter's child-click listener. View ids come from two R classes, the IM
 * kit's for the title and the app's for the rest.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

import io.rong.imkit.R

import java.util.ArrayList

class LiveGoodsAdapter(
    datas: ArrayList<GroupMessageShopBean.DataBean.ListBean>,
    layoutId: Int
) : BaseQuickAdapter<GroupMessageShopBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: GroupMessageShopBean.DataBean.ListBean) {
        helper?.apply {
            val iv_poster = getView<ImageView>(com.tallalia.amazingcircle.R.id.iv_poster)
            val transformation = CornerTransform(mContext, DisplayManager.dip2px(5f))
            transformation.setExceptCorner(false, false, false, false)
            // Only the first image is loaded; an empty images list loads nothing.
            GlideApp.with(mContext)
                .load(item.images.firstOrNull()?.let { it.url + "" })
                .transform(transformation)
                .into(iv_poster)

            // Each price gets a "¥" prefix, so vip_price 99 reads "¥99". The reason line is
            // prefixed "精选理由: " (featured reason).
            setText(R.id.tv_title, item.title)
                .setText(com.tallalia.amazingcircle.R.id.tv_vip_price, "¥${item.vip_price}")//会员价格
                .setText(com.tallalia.amazingcircle.R.id.tv_market_price, "¥${item.price}")
                .setText(com.tallalia.amazingcircle.R.id.tv_remarks, "精选理由: ${item.remarks}")
            // A null or empty remarks hides the reason line with setGone(false), which also frees
            // its space; a non-empty one shows it. One of the two calls runs on every bind, so a
            // recycled row never keeps the previous item's state.
            when (item.remarks) {
                null -> {
                    setGone(com.tallalia.amazingcircle.R.id.tv_remarks, false)
                }
                else -> {
                    if (item.remarks!!.isNotEmpty()) {
                        setVisible(com.tallalia.amazingcircle.R.id.tv_remarks, true)
                    } else {
                        setGone(com.tallalia.amazingcircle.R.id.tv_remarks, false)
                    }
                }
            }

            addOnClickListener(com.tallalia.amazingcircle.R.id.tv_buy)
        }
    }
}
