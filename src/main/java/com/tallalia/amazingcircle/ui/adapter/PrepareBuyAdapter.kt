/*
 * Binds each live goods item into a two-column card. The poster is half the screen width less 30dp
 * wide and three quarters of that width tall, and it loads through a CornerTransform with
 * per-corner flags. The card also shows the item title and a checkbox that mirrors isSelect. The
 * checkbox is registered for child clicks, so a selection change is handled by the screen's
 * listener and appears on the next bind.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.LiveGoodsBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

/**
 * 预约购买
 */
class PrepareBuyAdapter(datas: ArrayList<LiveGoodsBean.DataBean>, layoutId: Int) :
        BaseQuickAdapter<LiveGoodsBean.DataBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: LiveGoodsBean.DataBean) {
        helper?.apply {
            val iv_poster = getView<ImageView>(R.id.iv_poster)
            val linearlayout = getView<LinearLayout>(R.id.linearlayout)
            // The 8dp radius is converted to pixels, and setExceptCorner receives false, false,
            // true, true as its four corner flags.
            val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
            transformation.setExceptCorner(false, false, true, true)
            /**
             *设置宽高比
             */
            val mWidth: Int = DisplayManager.getScreenWidth()!!.minus(DisplayManager.dip2px(30F)) / 2
            //默认3:4
            val mHeight: Int = mWidth * 3 / 4
            // For example, with a 1080 px screen and 30dp at 90 px, the poster is (1080 - 90) / 2
            // = 495 px wide and 495 * 3 / 4 = 371 px tall.
            val photoParams = iv_poster.layoutParams as RelativeLayout.LayoutParams
            photoParams.width = mWidth
            photoParams.height = mHeight

            iv_poster.layoutParams = photoParams

            val photoParams2 = linearlayout.layoutParams as LinearLayout.LayoutParams
            photoParams.width = mWidth
            photoParams.height = mHeight
            linearlayout.layoutParams = photoParams2

            GlideApp.with(mContext).load(item.images + "").transform(transformation).into(getView<ImageView>(R.id.iv_poster))
            this.setText(R.id.tv_event_name, item.title)
            // The check state is set in both branches, so a recycled card never keeps the previous
            // item's check mark.
            if (item.isSelect) {
                this.setChecked(R.id.xCheckBox, true)
            } else {
                this.setChecked(R.id.xCheckBox, false)
            }
            this.addOnClickListener(R.id.xCheckBox)
        }
    }

}
