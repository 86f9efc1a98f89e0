/*
 * Binds platform-pushed goods into a product grid. Each cell gets a square poster with only the
 * top corners rounded, plus the title, stock, recommendation reason and supply price, and a choose
 * icon driven by in_maipu. The common-price block is always hidden, so only the supply price
 * shows.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

class MaiPuPlatformGroupGoodsAdapter(datas: ArrayList<GroupMessageShopBean.DataBean.ListBean>, layoutId: Int): BaseQuickAdapter<GroupMessageShopBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: GroupMessageShopBean.DataBean.ListBean) {
        if(helper == null) return
        //机构推送商品
        var iv_poster = helper!!.getView<ImageView>(R.id.iv_poster)
        var transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
        transformation!!.setExceptCorner(false, false, true, true) // 设置上方两个圆角，下方没有圆角
        // The side is half the screen width after 40dp of spacing. A 1080 px screen with
        // dip2px(40f) = 120 gives a 480 px square.
        var mWidth = (DisplayManager.getScreenWidth()!!- DisplayManager.dip2px(40f))/2
        var imageParams = iv_poster.layoutParams as RelativeLayout.LayoutParams
        imageParams.width = mWidth
        imageParams.height = mWidth
        iv_poster.layoutParams = imageParams
        // An item with no images loads nothing.
        GlideApp.with(mContext).load(item!!.images.firstOrNull()?.let { ""+it.url }).transform(transformation).into(iv_poster)


        // The setters return the holder, so the labels chain. The price shows as "¥ " followed by
        // platform_supply_price.
        helper!!.setText(R.id.tv_title, item!!.title).setText(R.id.tv_store_count, "库存数："+item!!.amount)
                .setText(R.id.tv_recommend_reason, "精选理由: "+item!!.remarks).setText(R.id.tv_price_name, "供货价: ")
                .setText(R.id.tv_group_shop_price, "¥ "+item!!.platform_supply_price).setVisible(R.id.ll_common_price, false)
        var remarks = item.remarks
        // Empty remarks set the reason line to GONE so it takes no space. Otherwise the line is
        // made visible again, which restores it on a row reused from an empty one.
        if(remarks.length == 0){
            helper.setGone(R.id.tv_recommend_reason, false)
        }else{
            helper.setVisible(R.id.tv_recommend_reason, true)
        }

        // An in_maipu value of 1 shows the unchoose icon; every other value shows the choose icon.
        if(item.in_maipu == 1){  // 是否在麦圃申请过商品  0没申请过  1申请过
            helper!!.setImageResource(R.id.iv_choose, R.drawable.icon_group_shop_manage_unchoose)
        }else{
            helper!!.setImageResource(R.id.iv_choose, R.drawable.icon_group_shop_manage_choose)
        }
    }
}
