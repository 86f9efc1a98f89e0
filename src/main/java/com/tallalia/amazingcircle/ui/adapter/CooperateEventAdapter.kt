/*
 * Binds group event posts to a card whose image is sized in code rather than by the layout. Its
 * width is the screen width minus 40dp, and its height is nine sixteenths of that width. One
 * corner transformation, built on each bind, is used for the poster, the fallback image and the
 * avatar. The title, the creation time as MM/dd, the author name and two badges complete the card.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager
import java.util.ArrayList

class CooperateEventAdapter(datas: ArrayList<GroupMessagesBean.DataBean.ListBean>, layoutId: Int) :
        BaseQuickAdapter<GroupMessagesBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: GroupMessagesBean.DataBean.ListBean) {
        helper?.apply {
            val image = getView<ImageView>(R.id.imageview)
            // The corner radius is 8dp converted to pixels. setExceptCorner configures the
            // transformation before any image uses it.
            val transformation = CornerTransform(mContext, DisplayManager.dip2px(8F).toFloat())
            transformation.setExceptCorner(false, false, true, true)
            val screenWidth = DisplayManager.getScreenWidth()
            // The !! throws if DisplayManager returns no screen width. For example, a width of
            // 1080 and a dip2px(40F) of 120 give 960 by 540, and the integer division drops any
            // remainder.
            val mWidth = screenWidth!! - DisplayManager.dip2px(40F)
            val mHeight = mWidth * 9 / 16


            // This cast requires the image's parent to be a LinearLayout; any other parent throws
            // ClassCastException.
            val photoParams: LinearLayout.LayoutParams = image.layoutParams as LinearLayout.LayoutParams
            photoParams.width = mWidth
            photoParams.height = mHeight  //设置图片宽高
            image.layoutParams = photoParams
            // Only the first entry of images is shown, and an empty list falls back to
            // img_default.
            if (item.images.size > 0) {
                GlideApp.with(mContext).load("" + item.images[0].url).transform(transformation).into(image)
            } else
                GlideApp.with(mContext).load(R.drawable.img_default).transform(transformation).into(getView<ImageView>(R.id.imageview))

            GlideApp.with(mContext).load("" + item.avatar).transform(transformation).into(getView<ImageView>(R.id.iv_user))
            setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_time, "活动时间：" + CommonUtil.mills2Date(item.createtime.toString(), "MM/dd"))


            if (item.is_identified == 1) {
                setVisible(R.id.iv_authenticate, true)
            } else {
                setVisible(R.id.iv_authenticate, false)
            }
            // The identified badge above uses setVisible and keeps its space when hidden, while
            // this type badge uses setGone and collapses.
            if (item.type == 1) {
                setVisible(R.id.iv_type, true)
            } else {
                setGone(R.id.iv_type, false)
            }
            setText(R.id.tv_title, item.title)
            setText(R.id.tv_name, item.username)

        }


    }
}
