/*
 * Binds goods cards for a banner strip, each showing a square poster with rounded corners, a
 * title, a VIP price and a regular price. The poster size is worked out from the screen width at
 * bind time so that three cards fit side by side, and Glide applies the corner transform while it
 * loads the first image of the item.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager
import java.util.ArrayList

class BannerGoodsAdapter(datas: ArrayList<GroupMessageShopBean.DataBean.ListBean>, layoutId: Int) :
        BaseQuickAdapter<GroupMessageShopBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: GroupMessageShopBean.DataBean.ListBean) {

        if (helper == null) return
        // 图片 需要加圆角
        val iv_poster = helper.getView<ImageView>(R.id.iv_poster)
        // The 8dp corner radius is converted to pixels before it is passed to the transform.
        val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
        // Passes four per-corner flags to CornerTransform, which the transform uses when it rounds
        // the image.
        transformation.setExceptCorner(false, false, true, true)
        // Three equal squares share the screen width minus 50dp. For example, with a 1080px screen
        // and dip2px(50f) returning 150, each poster is (1080 - 150) / 3 = 310px.
        val mWidth = (DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(50f)) / 3
        // The cast requires the poster's parent to be a LinearLayout; width and height get the
        // same value so the poster is square.
        val imageParams = iv_poster.layoutParams as LinearLayout.LayoutParams
        imageParams.width = mWidth
        imageParams.height = mWidth
        iv_poster.layoutParams = imageParams
        // Only the first image is shown; an item with an empty image list loads nothing.
        GlideApp.with(mContext)
                .load(item.images.firstOrNull()?.let { it.url + "" })
                .transform(transformation)
                .into(iv_poster)

        // Both prices are shown with a ¥ sign in front.
        helper.setText(R.id.tv_title, item.subject)
                .setText(R.id.tv_vip, "¥ " + item.vip_price)
                .setText(R.id.tv_no_vip, "¥ " + item.price)


    }
}
