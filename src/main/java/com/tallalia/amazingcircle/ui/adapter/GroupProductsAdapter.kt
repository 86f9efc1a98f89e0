/*
 * Binds one card of the club product list. The image width is half of the screen width left after
 * 30dp, and its height is three quarters of that. The product image is loaded with rounded corners
 * and the seller avatar plainly. Title, seller name and price range are filled, the like checkbox
 * follows isfavorite, and iv_chat and cb_like are registered as child click targets.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.AdminProductsBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager
import java.util.ArrayList

/**
 * <pre>
 *     desc   : 俱乐部商品列表
 * </pre>
 */
class GroupProductsAdapter(datas: ArrayList<AdminProductsBean.DataBean.ListBean>, layoutId: Int):
        BaseQuickAdapter<AdminProductsBean.DataBean.ListBean, BaseViewHolder>(layoutId,datas) {

    override fun convert(helper: BaseViewHolder?, item: AdminProductsBean.DataBean.ListBean) {
        helper?.apply {
            //图片圆角
            val iv_poster = getView<ImageView>(R.id.iv_poster)
            val linearlayout = getView<LinearLayout>(R.id.ll_live)

            val roundTransform= CornerTransform(mContext, DisplayManager.dip2px( 8f).toFloat())
            roundTransform.setExceptCorner(false,false,true,true)
            //宽度为屏幕宽度减去30dp后的一半
            val screenWidth = DisplayManager.getScreenWidth()
            // The !! throws if getScreenWidth returns null. Example: a 1080px screen at 3x density
            // removes 90px, giving 990, mWidth 495 and mHeight 495*3/4 = 371 after integer
            // division.
            var mWidth0 = screenWidth!! - DisplayManager.dip2px((10 * 3).toFloat())
            val mWidth = mWidth0 / 2
            val mHeight = mWidth * 3 / 4
            // The poster's parent must be a RelativeLayout for this cast to succeed.
            val imageParams = iv_poster.layoutParams as RelativeLayout.LayoutParams
            imageParams.width = mWidth
            imageParams.height = mHeight
            iv_poster.layoutParams = imageParams

            val linearlayoutParams = linearlayout.layoutParams as LinearLayout.LayoutParams
            imageParams.width  = mWidth
            imageParams.height = mHeight
            linearlayout.layoutParams = linearlayoutParams

            val offer = getView<TextView>(R.id.tv_offer0)
            offer.visibility = View.GONE

            GlideApp.with(mContext)
                    .load(""+item.images)
                    .transform(roundTransform)
                    .into(iv_poster)

            GlideApp.with(mContext)
                    .load(""+item.avatar)
                    .into(getView<ImageView>(R.id.iv_avatar))

            setText(io.rong.imkit.R.id.tv_title,item.title)
                    .setText(R.id.tv_offer,item.username)
                    .setText(R.id.tv_price,("¥" +item.min_price + "-" + item.max_price))
            // isfavorite is compared as a string. Any value other than "1" or "2", null included,
            // leaves the checkbox as the recycled holder last set it.
            when (item.isfavorite) {
                "1" ->{
                    setChecked(R.id.cb_like,true)
                }
                "2" ->{
                    setChecked(R.id.cb_like,false)
                }
            }

            addOnClickListener(R.id.iv_chat)
                    .addOnClickListener(R.id.cb_like)

        }
    }
}
