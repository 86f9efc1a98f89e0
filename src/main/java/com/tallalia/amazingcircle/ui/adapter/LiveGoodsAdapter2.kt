/*
 * Binds live goods rows: a rounded poster, a title, tags and a price range, with buy and chat
 * controls registered for the adapter's child-click listener. The type passed at construction
 * decides whether the chat control is shown.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.LiveGoodsBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

import java.util.ArrayList

class LiveGoodsAdapter2(val type: Int, datas: ArrayList<LiveGoodsBean.DataBean>, layoutId: Int) :
    BaseQuickAdapter<LiveGoodsBean.DataBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: LiveGoodsBean.DataBean) {
        helper?.apply {
            val iv_poster = getView<ImageView>(R.id.iv_poster)
            val transformation = CornerTransform(mContext, DisplayManager.dip2px(5f))
            transformation.setExceptCorner(false, false, false, false)
            GlideApp.with(mContext)
                .load(item.images + "")
                .transform(transformation)
                .into(iv_poster)

            setText(io.rong.imkit.R.id.tv_title, item.title)
                .setText(R.id.tv_tag, item.tags)
                .setText(R.id.tv_price, "${item.min_price}-${item.max_price}")
            // Only type 0 shows the chat button; any other type makes it INVISIBLE, which keeps
            // its space. Its click registration below still happens in both cases.
            if(type==0){
                setVisible(R.id.btn_chat,true)
            }
            else{
                setVisible(R.id.btn_chat,false)
            }
            addOnClickListener(R.id.btn_buy)
            addOnClickListener(R.id.btn_chat)
        }
    }
}
