/*
 * Lays out uploaded album photos as square cells, three to a row, each a third of the screen width
 * less 30dp. The delete icon is registered for child clicks, so taps on it reach the adapter's
 * child-click listener with the row position.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.PhotoAlbumBean
import com.tallalia.amazingcircle.utils.DisplayManager

/**
 * 相册上传2
 */
class PhotoAlbumUpload2Adapter(datas: ArrayList<PhotoAlbumBean.DataBean.ListBean>, layoutId: Int) :
        BaseQuickAdapter<PhotoAlbumBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: PhotoAlbumBean.DataBean.ListBean) {
        helper?.apply {
            addOnClickListener(R.id.iv_del)
            val imageView = getView<ImageView>(R.id.imageview)

            /**
             *设置宽高比
             */
            val mWidth: Int = DisplayManager.getScreenWidth()!!.minus(DisplayManager.dip2px(30F)) / 3
            // Width and height are both mWidth, which keeps each cell square. For example, with a
            // 1080 px screen and 30dp at 90 px, each cell is (1080 - 90) / 3 = 330 px. The cast
            // requires the parent to be a RelativeLayout.
            val photoParams = imageView.layoutParams as RelativeLayout.LayoutParams
            photoParams.width = mWidth
            photoParams.height = mWidth

            imageView.layoutParams = photoParams

            GlideApp.with(mContext).load(item.img).into(imageView)
            layoutPosition
        }
    }

}
