/*
 * Loads each picture of a group message's image grid and sizes it. Every item gets its url loaded
 * with 12-pixel rounded corners. Its LinearLayout params are then set from the size of the whole
 * list rather than from the item: one wide 16:9 picture, two squares side by side, or squares in
 * three columns for three or more.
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
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.utils.DisplayManager

class GroupMessageImagesAdapter(datas: List<GroupMessagesBean.DataBean.ListBean.ImagesBean>, layoutId: Int) :
    BaseQuickAdapter<GroupMessagesBean.DataBean.ListBean.ImagesBean, BaseViewHolder>(
        layoutId,
        datas
    ) {
    override fun convert(
        helper: BaseViewHolder?,
        item: GroupMessagesBean.DataBean.ListBean.ImagesBean
    ) {
        helper?.let {
            val image = helper.getView<ImageView>(R.id.imageview)
            // The sizing reads data.size, so every image in the list gets the same size rule.
            if (data.size > 0) {
                GlideApp.with(mContext).load(item.url + "").transform(RoundedCorners(12))
                    .into(image)
                if (data.size == 1) {
                    // a single image spans the width in 16:9
                    val mWidth = DisplayManager.screenWidth!! - DisplayManager.dip2px(20f)
                    // With a 1080-pixel screen and dip2px(20f) returning 60, the width is 1020 and
                    // the height is 1020 * 9 / 16 = 573, because integer division drops the
                    // fraction.
                    val mHeight = mWidth * 9 / 16
                    // The cast needs the image's parent to be a LinearLayout, or it throws
                    // ClassCastException. Likewise, screenWidth!! throws if the width was never
                    // set.
                    val photoParams: LinearLayout.LayoutParams =
                        image.layoutParams as LinearLayout.LayoutParams
                    photoParams.width = mWidth
                    photoParams.height = mHeight
                    image.layoutParams = photoParams
                } else if (data.size == 2) {
                    // Two squares share the width less 50 dp. On the same screen, (1080 - 150) / 2
                    // gives 465 pixels a side, and rightMargin puts a gap between the pair.
                    val mWidth = (DisplayManager.screenWidth!! - DisplayManager.dip2px(50f)) / 2
                    val photoParams: LinearLayout.LayoutParams =
                        image.layoutParams as LinearLayout.LayoutParams
                    photoParams.width = mWidth
                    photoParams.height = mWidth
                    photoParams.rightMargin = DisplayManager.dip2px(5f)
                    photoParams.gravity = Gravity.CENTER_HORIZONTAL
                    image.layoutParams = photoParams
                } else if (data.size >= 3) {
                    //大于等于3张就取3列显示
                    val mWidth = (DisplayManager.screenWidth!! - DisplayManager.dip2px(60f)) / 3
                    val photoParams: LinearLayout.LayoutParams =
                        image.layoutParams as LinearLayout.LayoutParams
                    photoParams.width = mWidth
                    photoParams.height = mWidth
                    photoParams.rightMargin = DisplayManager.dip2px(5f)
                    image.layoutParams = photoParams
                }
            }
        }
    }
}
