/*
 * Binds one event from the event-only search. Each row shows a rounded, center-cropped cover
 * image, then filtcontent and the title, each passed through FindUtil.findSearch with the purple
 * color and the item's condition. Unlike the combined-search event row, tv_content shows text
 * content instead of a creation time.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.SearchEventBean
import com.tallalia.amazingcircle.utils.FindUtil
import com.tallalia.amazingcircle.widget.GlideRoundTransform

import io.rong.imkit.R

class SearchEventAdapter(datas: List<SearchEventBean.DataBean.MessagelistBean>, layoutId: Int) : BaseQuickAdapter<SearchEventBean.DataBean.MessagelistBean, BaseViewHolder>(layoutId,datas) {
    override fun convert(helper: BaseViewHolder?, item: SearchEventBean.DataBean.MessagelistBean) {
        helper?.let{
            val myOptions = RequestOptions()
                    .centerCrop()
                    .transform(GlideRoundTransform(this.mContext, 5))
            // Only the first image is loaded; an item with no images loads nothing. The "" prefix
            // turns the url into a String before it is passed to Glide.
            GlideApp.with(this.mContext).load(item.images.firstOrNull()?.let { image -> ""+image.url })
                    .apply(myOptions).into(it.getView<View>(com.tallalia.amazingcircle.R.id.iv_header) as ImageView)
            // The two setText calls chain on the holder. Each resolves the purple color again and
            // passes a different field with the same condition.
            it.setText(R.id.tv_content, FindUtil.findSearch(mContext.getResources().getColor(com.tallalia.amazingcircle.R.color.purple), item.filtcontent, item.condition))
                    .setText(R.id.tv_title, FindUtil.findSearch(mContext.getResources().getColor(com.tallalia.amazingcircle.R.color.purple), item.title, item.condition))

        }
    }
}
