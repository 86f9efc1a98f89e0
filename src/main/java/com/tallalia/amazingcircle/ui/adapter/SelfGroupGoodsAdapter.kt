/*
 * Binds an admin's goods list to rows of the given layout. Each row gets a square poster, one
 * third of the remaining screen width across, loaded from the item's first image. The subject and
 * VIP price are set, and the buy button is relabelled "管理". That button is registered as a
 * child-click view, so taps reach the adapter's item-child-click listener, where the management
 * action is handled.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

//管理员的商品管理
class SelfGroupGoodsAdapter(datas: ArrayList<GroupMessageShopBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<GroupMessageShopBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: GroupMessageShopBean.DataBean.ListBean) {
        if(helper!=null){
            val iv_poster = helper.getView<ImageView>(R.id.iv_poster)
            val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
            transformation.setExceptCorner(false, false, true, true)
            //显示圆角图片
            val mWidth = (DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(50f)) / 3
            // The poster's parent must be a LinearLayout, and setting the height equal to the
            // width makes it square.
            val photoParams = iv_poster.layoutParams as LinearLayout.LayoutParams
            photoParams.width = mWidth
            photoParams.height = mWidth
            iv_poster.layoutParams = photoParams
            // Only the first image is loaded; an empty images list loads nothing.
            GlideApp.with(mContext).load(item.images.firstOrNull()?.let { ""+it.url }).transform(transformation).into(iv_poster)

            helper.setText(R.id.tv_title,item.subject)
                    .setText(R.id.tv_vip,"¥ "+item.goods_vip_price)
            val button = helper.getView<Button>(R.id.bt_buy)
            button.text = "管理"
            button.isClickable = true
            // Registering bt_buy sends its clicks to the adapter's OnItemChildClickListener with
            // the row position.
            helper.addOnClickListener(R.id.bt_buy)

        }

    }
}
