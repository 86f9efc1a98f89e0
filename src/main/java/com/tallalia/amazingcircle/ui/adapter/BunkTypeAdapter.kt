/*
 * Binds rows of a multi-type list of bunk offers, where each bean's itemType picks one of seven
 * layouts. For each row, convert sizes the r_layout container to the screen width minus the
 * DisplayManager.dip2px(24f) padding, using a height equal to, half or a third of that width. It
 * fills price labels from the bean's bunkList in index order, or loads a banner image with Glide
 * for type 7. It also registers child click listeners, so that the list's owner can react to taps
 * on the button and price views.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.BunkListBean
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.widget.GlideRoundTransform

/**
 * The data list may be null and is handed straight to the base adapter. The activity is kept for
 * Glide calls in type 7.
 */
class BunkTypeAdapter(data: List<BunkListBean>?, activity: BaseActivity) : BaseMultiItemQuickAdapter<BunkListBean, BaseViewHolder>(data){

    /**
     * Used only by the type 7 branch, as the Glide request context and as the context for
     * GlideRoundTransform.
     */
    var activity = activity

    /**
     * Maps each itemType value to a layout. A bean whose itemType is outside 1..7 has no layout
     * registered here.
     */
    init {
        addItemType(1, R.layout.item_bunk_a) //ViewType
        addItemType(2, R.layout.item_bunk_b)
        addItemType(3, R.layout.item_bunk_c)
        addItemType(4, R.layout.item_bunk_d)
        addItemType(5, R.layout.item_bunk_e)
        addItemType(6, R.layout.item_bunk_f)
        addItemType(7, R.layout.item_bunk_g)
    }

    /**
     * Picks a branch by itemType and works only on views that exist in that type's layout. A null
     * item gives a null itemType, so no branch runs and nothing is bound.
     */
    override fun convert(helper: BaseViewHolder?, item: BunkListBean?) {
        if (helper == null) return
        when(item?.itemType){
            1->{

                var rLayout = helper?.getView<RelativeLayout>(R.id.r_layout)
                // The !! throws if DisplayManager returns a null screen width.
                var mWidth = DisplayManager.getScreenWidth()!!
                var padding = DisplayManager.dip2px(24f)
                // Example: with a 1080 screen width and a padding value of 72, the container
                // becomes 1008 wide.
                mWidth = mWidth - padding
                // Type 1 is square, so in the example above it is 1008 by 1008.
                var mHeight =mWidth
                // The cast requires r_layout's parent to be a LinearLayout. Any other parent type
                // throws ClassCastException here.
                var params =rLayout?.getLayoutParams() as LinearLayout.LayoutParams
                params.width = mWidth
                params.height = mHeight
                rLayout?.setLayoutParams(params)
                // Requires bunkList to hold at least one entry, or indexing throws. Each price is
                // shown with the "元/天" suffix.
                helper?.setText(R.id.tv_pricea,"${item.bunkList[0].price}元/天")
                // These views do not handle taps themselves. Taps reach the base adapter's
                // item-child click callback, which the host tells apart by view id.
                helper?.addOnClickListener(R.id.button)
                helper?.addOnClickListener(R.id.tv_pricea)
            }
            2->{
                var rLayout = helper?.getView<RelativeLayout>(R.id.r_layout)
                var mWidth = DisplayManager.getScreenWidth()!!
                var padding = DisplayManager.dip2px(24f)
                mWidth = mWidth - padding
                // Type 2 uses half the width, so a 1008 width gives a height of 504 through
                // integer division.
                var mHeight =mWidth/2
                var params =rLayout?.getLayoutParams() as LinearLayout.LayoutParams
                params.width = mWidth
                params.height = mHeight
                rLayout?.setLayoutParams(params)
                helper?.setText(R.id.tv_priceb_left,"${item.bunkList[0].price}元/天")
                // Types 2 and 3 read two entries, so bunkList needs at least two elements.
                helper?.setText(R.id.tv_priceb_right,"${item.bunkList[1].price}元/天")
                helper?.addOnClickListener(R.id.button)
                helper?.addOnClickListener(R.id.tv_priceb_left)
                helper?.addOnClickListener(R.id.tv_priceb_right)
            }
            3->{
                var rLayout = helper?.getView<RelativeLayout>(R.id.r_layout)
                var mWidth = DisplayManager.getScreenWidth()!!
                var padding = DisplayManager.dip2px(24f)
                mWidth = mWidth - padding
                var mHeight =mWidth
                var params =rLayout?.getLayoutParams() as LinearLayout.LayoutParams
                params.width = mWidth
                params.height = mHeight
                rLayout?.setLayoutParams(params)
                helper?.setText(R.id.tv_pricec_left,"${item.bunkList[0].price}元/天")
                helper?.setText(R.id.tv_pricec_right,"${item.bunkList[1].price}元/天")
                helper?.addOnClickListener(R.id.button)
                helper?.addOnClickListener(R.id.tv_pricec_left)
                helper?.addOnClickListener(R.id.tv_pricec_right)
            }

            4->{
                // Types 4 and 5 fetch r_layout as a LinearLayout rather than a RelativeLayout. The
                // params cast below still assumes a LinearLayout parent.
                var rLayout = helper?.getView<LinearLayout>(R.id.r_layout)
                var mWidth = DisplayManager.getScreenWidth()!!
                var padding = DisplayManager.dip2px(24f)
                mWidth = mWidth - padding
                var mHeight =mWidth
                var params =rLayout?.getLayoutParams() as LinearLayout.LayoutParams
                params.width = mWidth
                params.height = mHeight
                rLayout?.setLayoutParams(params)
                helper?.setText(R.id.tv_priced_left,"${item.bunkList[0].price}元/天")
                helper?.setText(R.id.tv_priced_top,"${item.bunkList[1].price}元/天")
                // Reads three entries in a fixed order, so bunkList needs at least three elements.
                helper?.setText(R.id.tv_priced_bottom,"${item.bunkList[2].price}元/天")
                helper?.addOnClickListener(R.id.button)
                helper?.addOnClickListener(R.id.tv_priced_left)
                helper?.addOnClickListener(R.id.tv_priced_top)
                helper?.addOnClickListener(R.id.tv_priced_bottom)
            }

            5->{
                var rLayout = helper?.getView<LinearLayout>(R.id.r_layout)
                var mWidth = DisplayManager.getScreenWidth()!!
                var padding = DisplayManager.dip2px(24f)
                mWidth = mWidth - padding
                var mHeight =mWidth
                var params =rLayout?.getLayoutParams() as LinearLayout.LayoutParams
                params.width = mWidth
                params.height = mHeight
                rLayout?.setLayoutParams(params)
                helper?.setText(R.id.tv_pricee_top,"${item.bunkList[0].price}元/天")
                helper?.setText(R.id.tv_pricee_bottom,"${item.bunkList[1].price}元/天")
                helper?.setText(R.id.tv_pricee_right,"${item.bunkList[2].price}元/天")
                helper?.addOnClickListener(R.id.button)
                helper?.addOnClickListener(R.id.tv_pricee_top)
                helper?.addOnClickListener(R.id.tv_pricee_bottom)
                helper?.addOnClickListener(R.id.tv_pricee_right)
            }

            6 ->{
                var rLayout = helper?.getView<RelativeLayout>(R.id.r_layout)
                var mWidth = DisplayManager.getScreenWidth()!!
                var padding = DisplayManager.dip2px(24f)
                mWidth = mWidth - padding
                // Types 6 and 7 use a third of the width, so 1008 gives 336.
                var mHeight =mWidth/3
                var params =rLayout?.getLayoutParams() as LinearLayout.LayoutParams
                params.width = mWidth
                params.height = mHeight
                rLayout?.setLayoutParams(params)
                helper?.setText(R.id.tv_pricef,"${item.bunkList[0].price}元/天")
                helper?.addOnClickListener(R.id.button)
                helper?.addOnClickListener(R.id.tv_pricef)
            }

            7 ->{
                var rLayout = helper?.getView<RelativeLayout>(R.id.r_layout)
                var ivBanner = helper?.getView<ImageView>(R.id.iv_discuss)
                var mWidth = DisplayManager.getScreenWidth()!!
                var padding = DisplayManager.dip2px(24f)
                mWidth = mWidth - padding
                var mHeight =mWidth/3
                var params =rLayout?.getLayoutParams() as LinearLayout.LayoutParams
                params.width = mWidth
                params.height = mHeight
                rLayout?.setLayoutParams(params)
                // Crops the image to fill the ImageView and then rounds its corners with radius
                // argument 8 through GlideRoundTransform.
                val myOptions = RequestOptions()
                    .centerCrop()
                    .transform(GlideRoundTransform(activity,8))
                // An empty image path skips the Glide request entirely. An image entry is still
                // required, because bunkList[0] is read first.
                if(item.bunkList[0].image.length>0) {
                    GlideApp.with(activity).load("" + item.bunkList[0].image).apply(myOptions).into(ivBanner!!);
                }

                helper?.addOnClickListener(R.id.button)
                // Type 7 shows no price text. Only the button and the upload view report taps.
                helper?.addOnClickListener(R.id.tv_upload)
            }
        }
    }

}
