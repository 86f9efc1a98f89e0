/*
 * Loads and sizes each image of one notice for the horizontal strip in the dialog row. Every size
 * depends on how many images the whole list holds, not on the item's position, so all images in
 * one strip share one size. The layout-param casts need the image's parent in the item layout to
 * be a LinearLayout.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.NoticeBean
import com.tallalia.amazingcircle.utils.DisplayManager

//多阳圈--弹窗动态图片适配器
class MainDialogImagesAdapter(datas: List<NoticeBean.DataBean.NoticelistBean.ImagesBean>, layoutId: Int) : BaseQuickAdapter<NoticeBean.DataBean.NoticelistBean.ImagesBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: NoticeBean.DataBean.NoticelistBean.ImagesBean) {
        helper?.run {
            var imageview = getView<ImageView>(R.id.imageview)

            if (data.size > 0) {
                // Glide's RoundedCorners takes its radius in pixels, so the 12 here does not scale
                // with screen density.
                GlideApp.with(mContext).load("" + item.url).transform(RoundedCorners(12)).into(imageview)
                if (data.size == 1) {
                    // Example: with a screen width of 1080 and dip2px(20F) giving 60, the width is
                    // 1020 and the height 1020*9/16 = 573 after integer division.
                    var mWidth: Int = DisplayManager.getScreenWidth()!!.minus(DisplayManager.dip2px(20F))
                    //如果只有一张图片时，图片宽度 = 屏幕宽度 - 20dp，高度 = 宽度 * 9/16
                    var mHeight: Int = mWidth!! * 9 / 16
                    val lp = imageview.getLayoutParams() as LinearLayout.LayoutParams
                    lp.width = mWidth
                    lp.height = mHeight
                    imageview.setLayoutParams(lp)
                } else if (data.size == 2) {
                    //如果只有两张图片时，图片宽度=（屏幕宽度-50dp）/ 2，右外边距5dp，水平居中
                    var mWidth = (DisplayManager.getScreenWidth()!!.minus(DisplayManager.dip2px(50F))) / 2
                    // Same screen with 150 for 50dp gives (1080-150)/2 = 465, so each image is a
                    // 465 by 465 square.
                    val lp = imageview.getLayoutParams() as LinearLayout.LayoutParams
                    lp.width = mWidth
                    lp.height = mWidth
                    lp.rightMargin = DisplayManager.dip2px(5F)
                    lp.gravity = Gravity.CENTER_HORIZONTAL
                    imageview.setLayoutParams(lp)
                } else if (data.size >= 3) {
                    //如果有三张及以上图片时，图片宽度 = (屏幕宽度 - 60dp)/ 3，每张图片右外边距5dp
                    var mWidth = (DisplayManager.getScreenWidth()!!.minus(DisplayManager.dip2px(60f))) / 3
                    // With 180 for 60dp, (1080-180)/3 = 300, so each image is a 300 square; beyond
                    // three images the horizontal strip holding them must scroll to show the rest.
                    val lp = imageview.getLayoutParams() as LinearLayout.LayoutParams
                    lp.width = mWidth
                    lp.height = mWidth
                    lp.rightMargin = DisplayManager.dip2px(5f)
                    imageview.setLayoutParams(lp)
                }
            }
        }
    }
}
