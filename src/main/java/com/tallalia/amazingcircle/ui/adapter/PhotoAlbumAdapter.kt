/*
 * Lays out album photos two to a row. Each image view is half the screen width less 20dp wide, and
 * its height follows the photo's own height-to-width ratio. The photo is then loaded with
 * CornerTransform at a 5dp radius.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.PhotoAlbumBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

/**
 * 相册
 */
class PhotoAlbumAdapter(datas: ArrayList<PhotoAlbumBean.DataBean.ListBean>, layoutId: Int) :
        BaseQuickAdapter<PhotoAlbumBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: PhotoAlbumBean.DataBean.ListBean) {
        helper?.apply {
            val imageView = getView<ImageView>(R.id.imageview)
            var transformation = CornerTransform(mContext, DisplayManager.dip2px(5F).toFloat())

            /**
             *设置宽高比
             */
            val mWidth = (DisplayManager.getScreenWidth()!!.minus(DisplayManager.dip2px(20F)) / 2)
            // The height defaults to the width, so a photo whose size calculation throws is shown
            // square. For example, with a 1080 px screen and 20dp at 60 px, the width is (1080 -
            // 60) / 2 = 510, and an 800-wide, 600-high photo gets 600 * 510 / 800 = 382 px.
            var mHeight = mWidth

            try {
                mHeight = (item.imgheight * mWidth / item.imgwidth)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The cast requires the image view's parent to be a LinearLayout; the gravity centers
            // the view within that parent.
            val photoParams = imageView.layoutParams as LinearLayout.LayoutParams
            photoParams.width = mWidth
            photoParams.height = mHeight
            photoParams.gravity = Gravity.CENTER

            imageView.layoutParams = photoParams
            GlideApp.with(mContext).load(item.img).transform(transformation).into(imageView)
        }
    }
}
