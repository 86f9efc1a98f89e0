/*
 * Binds each broadcast row with a preview image loaded through Glide with 5dp rounded corners,
 * plus the title, like count and view count.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupBroadcastListBean
import com.tallalia.amazingcircle.utils.DisplayManager

import io.rong.imkit.R

class GroupBroadcastAdapter(datas: List<GroupBroadcastListBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<GroupBroadcastListBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: GroupBroadcastListBean.DataBean.ListBean) {
        helper?.apply {
            // Only the first thumbnail is used; an empty thumbs list loads no image.
            GlideApp.with(mContext)
                    .load(item.thumbs.firstOrNull()?.let { "" + it.url })
                    .transform(RoundedCorners(DisplayManager.dip2px(5f)))
                    .into(getView<ImageView>(R.id.iv_preview))
            setText(R.id.tv_title, item.title)
            // Most ids here resolve against the imported io.rong.imkit R class, so tv_zan is
            // qualified with the app's own R instead.
            setText(com.tallalia.amazingcircle.R.id.tv_zan, item.zancount.toString())
            setText(R.id.tv_view, item.views.toString())
        }
    }
}
