/*
 * Binds privately pushed goods into the same grid cell as the platform list. Here vip_price is
 * shown as the "¥" price and the plain price as the common price, and the common-price block is
 * left as the layout defines it. The poster sizing, top-corner rounding, remarks collapse and
 * in_maipu icon follow the same rules as the platform adapter.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager
import io.rong.imkit.R

class MaiPuSelfGroupGoodsAdapter(datas: ArrayList<GroupMessageShopBean.DataBean.ListBean>, layoutId: Int): BaseQuickAdapter<GroupMessageShopBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: GroupMessageShopBean.DataBean.ListBean) {
        if(helper == null) return
        //私有商品推送
        var iv_poster = helper!!.getView<ImageView>(R.id.iv_poster)
        var transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
        transformation!!.setExceptCorner(false, false, true, true) // 设置上方两个圆角，下方没有圆角
        // The square side is half the screen width minus 40dp. For example, 1080 px minus 120 px
        // gives 480 px.
        var mWidth = (DisplayManager.getScreenWidth()!!- DisplayManager.dip2px(40f))/2
        var imageParams = iv_poster.layoutParams as RelativeLayout.LayoutParams
        imageParams.width = mWidth
        imageParams.height = mWidth
        iv_poster.layoutParams = imageParams
        // An item with no images loads nothing.
        GlideApp.with(mContext).load(item!!.images.firstOrNull()?.let { ""+it.url }).transform(transformation).into(iv_poster)

        // The holder's setters return the holder itself, so every text field is set in one chain.
        helper!!.setText(R.id.tv_title, item!!.title)
                .setText(R.id.tv_group_shop_price, "¥ "+item!!.vip_price)
                .setText(R.id.tv_store_count, "库存数："+item!!.amount)
                .setText(R.id.tv_group_common_price, item.price.toString())
                .setText(R.id.tv_recommend_reason, "精选理由: "+item!!.remarks)

        var remarks = item.remarks

        // An empty remarks string makes the reason line GONE. Any other value makes it visible
        // again, so a recycled row that was hidden shows the line once more.
        if(remarks.length == 0){
            helper.setGone(R.id.tv_recommend_reason, false)
        }else{
            helper.setVisible(R.id.tv_recommend_reason, true)
        }

        if(item.in_maipu == 1){
            // The file's R import is io.rong.imkit.R, so the app's own id and drawables are fully
            // qualified here. A value of 1 picks the unchoose icon.
            helper!!.setImageResource(com.tallalia.amazingcircle.R.id.iv_choose, com.tallalia.amazingcircle.R.drawable.icon_group_shop_manage_unchoose)
        }else{
            helper!!.setImageResource(com.tallalia.amazingcircle.R.id.iv_choose, com.tallalia.amazingcircle.R.drawable.icon_group_shop_manage_choose)
        }
    }
}
