/*
 * Binds product cards for a two-column grid, sizing each poster from the screen width at a 4:3
 * width-to-height ratio. The poster is loaded with a CornerTransform of 8dp radius. The title,
 * price range and tags are filled in. The manage button is registered as a child click, so the
 * owning screen handles it through the adapter's child-click listener.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MyProductsBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

class MyProductsAdapter(datas: ArrayList<MyProductsBean.DataBean>, layoutId: Int) : BaseQuickAdapter<MyProductsBean.DataBean, BaseViewHolder>(layoutId, datas) {


    override fun convert(helper: BaseViewHolder?, item: MyProductsBean.DataBean) {
        if (helper != null) {

            val iv_poster = helper.getView<ImageView>(R.id.iv_poster)
            val linearlayout = helper.getView<LinearLayout>(R.id.linearlayout)

            // A new transform is built on each bind; the setExceptCorner flags decide which
            // corners it leaves unrounded.
            var transformation = CornerTransform(mContext, DisplayManager.dip2px(8F).toFloat())
            transformation.setExceptCorner(false, false, true, true)

            // Throws if DisplayManager returns null for the screen width.
            val screenWidth = (DisplayManager.getScreenWidth())!!
            // Subtracts 30dp for margins and splits the rest in two; for example, at 1080px and
            // density 3, 30dp is 90px, so (1080−90)/2 = 495px wide and 495×3/4 = 371px high after
            // integer division.
            val mWidth = (screenWidth - DisplayManager.dip2px(30F)) / 2
            val mHeight = mWidth * 3 / 4


            var imageParams = iv_poster.layoutParams as LinearLayout.LayoutParams
            imageParams.width = mWidth
            imageParams.height = mHeight
            iv_poster.layoutParams = imageParams


            var linearlayoutParams = linearlayout.layoutParams as LinearLayout.LayoutParams
            imageParams.width = mWidth
            imageParams.height = mHeight
            linearlayout.layoutParams = linearlayoutParams

            GlideApp.with(mContext).load("" + item.images).transform( transformation).into(iv_poster)
            // The price is shown as a range of the form ¥min-max.
            helper.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_price, "¥" + item.min_price+"-"+item.max_price)
                    .setText(R.id.tv_tag, item.tags)

            // Clicks on btn_manager go to the adapter's OnItemChildClickListener rather than to
            // the row click.
            helper.addOnClickListener(R.id.btn_manager)
        }
    }
}
