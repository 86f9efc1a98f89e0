/*
 * Binds an event result from the combined search. Each row shows a rounded, center-cropped cover
 * image, the creation time formatted as yyyy/MM/dd HH:mm, and a title processed by
 * FindUtil.findSearch. The tv_content and tv_title ids resolve against io.rong.imkit.R, while
 * iv_header and the purple color come from the app's R.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.SearchAllBean
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.FindUtil
import com.tallalia.amazingcircle.widget.GlideRoundTransform

import io.rong.imkit.R

class SearchAll_EventAdapter(datas: List<SearchAllBean.DataBean.MessagelistBean>, layoutId: Int)
    : BaseQuickAdapter<SearchAllBean.DataBean.MessagelistBean, BaseViewHolder>(layoutId,datas) {
    override fun convert(helper: BaseViewHolder?, item: SearchAllBean.DataBean.MessagelistBean) {
        helper?.let{
            // The options are rebuilt on each bind; the 5 is passed to GlideRoundTransform
            // together with the context.
            val myOptions = RequestOptions()
                    .centerCrop()
                    .transform(GlideRoundTransform(this.mContext, 5))
            // Only the first image is shown; an item with no images loads nothing. Prefixing ""
            // turns the url into a String before loading, including when it is null.
            GlideApp.with(this.mContext)
                    .load(item.images.firstOrNull()?.let { image -> ""+image.url })
                    .apply(myOptions)
                    .into(it.getView<View>(com.tallalia.amazingcircle.R.id.iv_header) as ImageView)

            it.setText(R.id.tv_content, CommonUtil.mills2Date(item.createtime.toString(), "yyyy/MM/dd HH:mm"))
            // The resolved purple color, the title and the item's condition all go to
            // FindUtil.findSearch, and its result becomes the title text.
            it.setText(R.id.tv_title, FindUtil.findSearch(mContext.getResources().getColor(com.tallalia.amazingcircle.R.color.purple), item.title, item.condition))
        }
    }
}
