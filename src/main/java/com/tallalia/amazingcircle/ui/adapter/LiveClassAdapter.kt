/*
 * Binds a numbered course list. Each row shows a square, rounded image whose side is the screen
 * width less a margin, and a delete control that is reported through the adapter's child-click
 * listener.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.LiveClassBean
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.widget.GlideRoundTransform

import java.util.ArrayList

/**
 * 课程列表
 **/
class LiveClassAdapter(
    datas: ArrayList<LiveClassBean.DataBean.ListBean>,
    layoutId: Int
) : BaseQuickAdapter<LiveClassBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: LiveClassBean.DataBean.ListBean) {
        helper?.apply {
            // The number is the 1-based layout position, so the first row shows 1. It is set only
            // when a row is bound, so after a deletion the other rows show their new numbers only
            // once they are rebound.
            setText(R.id.tv_num, (layoutPosition + 1).toString())
            addOnClickListener(R.id.iv_del)
            val imageview = getView<ImageView>(R.id.imageview)
            // The square's side is the screen width minus dip2px(30f): with a 1080 px screen and
            // dip2px(30f) at 90, each image is 990 × 990 px. The cast below needs the image's
            // parent to be a RelativeLayout.
            val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(30f)
            val photoParams = imageview.layoutParams as RelativeLayout.LayoutParams
            photoParams.width = mWidth
            photoParams.height = mWidth
            imageview.layoutParams = photoParams

            val myOptions = RequestOptions()
                .centerCrop()
                .transform(GlideRoundTransform(mContext, 10))
            GlideApp.with(mContext)
                .load(item.img)
                .apply(myOptions)
                .into(imageview)
        }
    }

}
