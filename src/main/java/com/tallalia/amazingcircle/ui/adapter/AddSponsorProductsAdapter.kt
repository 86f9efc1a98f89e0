/*
 * Binds one product tile. The poster is sized to half the screen width less a margin, at 4:3. The
 * image is loaded through Glide with a CornerTransform, the title is set, and the item's isSelect
 * flag is mirrored on the check view.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MyProductsBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

/**
 * Same tile sizing as SponsorProductsAdapter, but the check state comes only from isSelect and
 * uses the iv_select2 view.
 */
class AddSponsorProductsAdapter(datas: ArrayList<MyProductsBean.DataBean>, layoutId: Int) : BaseQuickAdapter<MyProductsBean.DataBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: MyProductsBean.DataBean) {
        helper?.run {
            val iv_poster = getView<ImageView>(R.id.iv_poster)
            val linearlayout = getView<LinearLayout>(R.id.line_product)
            // A new transform is built on every bind, with 8dp converted to pixels for the current
            // display.
            val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f))
            transformation.setExceptCorner(false, false, true, true)
            // getScreenWidth() is force-unwrapped; e.g. 1080px and 30dp as 90px give a 495px tile
            // width.
            val mWidth = (DisplayManager.getScreenWidth()!! - (DisplayManager.dip2px(30f))) / 2
            // Integer 4:3 height, e.g. 495 * 3 / 4 = 371px.
            val mHeight = mWidth * 3 / 4
            // Throws ClassCastException unless the poster sits inside a RelativeLayout.
            val imageParams = iv_poster.layoutParams as RelativeLayout.LayoutParams
            imageParams.width = mWidth
            imageParams.height = mHeight

            // Assigning layoutParams back makes the view request a new layout at the changed size.
            iv_poster.layoutParams = imageParams

            // Like the poster cast, this needs line_product's parent to be a LinearLayout, or the
            // bind throws ClassCastException.
            val linearlayoutParams = linearlayout.layoutParams as LinearLayout.LayoutParams
            imageParams.width = mWidth
            imageParams.height = mHeight

            linearlayout.layoutParams = linearlayoutParams


            // The images value goes into a string template, so Glide always receives a String.
            GlideApp.with(mContext).load("${ item.images}").transform(transformation).into(getView<ImageView>(R.id.iv_poster))

            setText(R.id.tv_title, item.title)
            // Setting both states keeps a recycled holder from showing the previous item's
            // selection.
            if (item.isSelect) {
                setChecked(R.id.iv_select2, true)
            } else {
                setChecked(R.id.iv_select2, false)
            }
            // Routes check-view clicks to the adapter's child-click listener.
            helper?.addOnClickListener(R.id.iv_select2)
        }
    }
}
