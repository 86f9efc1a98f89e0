/*
 * Binds each GoodsBean to a goods row with a name, a vip price, an optional struck-through
 * original price and the first of its comma-separated images. Every view is set from the item
 * alone in convert.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMembersInfo.DataBean.GroupBean.GoodsBean

class RecommendGoodsAdapter(datas:List<GoodsBean>, layoutId:Int): BaseQuickAdapter<GoodsBean, BaseViewHolder>(layoutId,datas){
    override fun convert(helper: BaseViewHolder?, item: GoodsBean) {
        helper?.apply{
            // 绑定数据
            if (item.subject!=null){
                helper.setText(R.id.name,item.subject)
            }

            helper.setText(R.id.vip_price,"¥"+item.vip_price)

            // A null or empty price hides the original-price view; any other value shows it,
            // prefixed with the yen sign and struck through.
            if (TextUtils.isEmpty(item.price)){
                helper.setVisible(R.id.origin_price,false)
            }else{
                helper.setVisible(R.id.origin_price,true)
                helper.setText(R.id.origin_price,"¥"+item.price)
                val textView = helper.getView<TextView>(R.id.origin_price)
                // Assigning flags replaces the paint's existing flags with exactly strike-through
                // plus anti-aliasing.
                textView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }

            //商品图片
            val imageview = helper.getView<ImageView>(R.id.iv_goods_pic)
            if (item.images!=null){
                var images = item.images
                // Each comma-separated piece is copied into imageList, but only index 0 is loaded.
                // A string without commas gives one piece, the whole string.
                var list2 = images.split(",")
                var imageList = ArrayList<String>()
                for (str in list2) {
                    imageList.add(""+str)
                }
                GlideApp.with(mContext)
                        .load(imageList[0])
                        .into(imageview)
            }


        }
    }
}
