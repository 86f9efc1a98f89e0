/*
 * Binds one sponsor product row. It sizes the poster to half the screen width less 30dp, at a 4:3
 * ratio, and loads the image through Glide with an 8dp corner transform. It also shows the title
 * and sets the select view's checked state. Taps on that select view go to the adapter's
 * item-child click listener, so the host decides what selection does.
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

class SponsorProductsAdapter(datas: ArrayList<MyProductsBean.DataBean>, layoutId: Int) : BaseQuickAdapter<MyProductsBean.DataBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: MyProductsBean.DataBean) {
        helper?.run {
            val iv_poster = getView<ImageView>(R.id.iv_poster)
            val linearlayout = getView<LinearLayout>(R.id.line_product)
            // The corner radius is given in pixels, converted from 8dp; setExceptCorner then
            // chooses which corners the transform leaves out.
            val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f))
            transformation.setExceptCorner(false, false, true, true)
            // Width is (screen width − 30dp in px) / 2 and height is three quarters of that, both
            // in integer pixels; for example a 1080px screen where 30dp is 90px gives (1080 − 90)
            // / 2 = 495 wide and 495 * 3 / 4 = 371 high.
            val mWidth = (DisplayManager.getScreenWidth()!! - (DisplayManager.dip2px(30f))) / 2
            val mHeight = mWidth * 3 / 4
            // The cast requires iv_poster's parent in the item layout to be a RelativeLayout,
            // otherwise binding throws ClassCastException.
            val imageParams = iv_poster.layoutParams as RelativeLayout.LayoutParams
            imageParams.width = mWidth
            imageParams.height = mHeight

            iv_poster.layoutParams = imageParams

            val linearlayoutParams = linearlayout.layoutParams as LinearLayout.LayoutParams
            imageParams.width = mWidth
            imageParams.height = mHeight

            linearlayout.layoutParams = linearlayoutParams


            GlideApp.with(mContext).load("${ item.images}").transform(transformation).into(getView<ImageView>(R.id.iv_poster))

            setText(R.id.tv_title, item.title)
            // The box is shown checked either when the item is marked selected or when is_live
            // equals 2, whichever holds.
            if (item.isSelect || item.is_live == 2) {
                setChecked(R.id.iv_select, true)
            } else {
                setChecked(R.id.iv_select, false)
            }
            // Registers iv_select with BaseQuickAdapter so its clicks reach the
            // OnItemChildClickListener instead of the whole row's item click.
            helper?.addOnClickListener(R.id.iv_select)
        }
    }
}
