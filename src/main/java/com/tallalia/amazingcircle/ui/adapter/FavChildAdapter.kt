/*
 * Binds each favourited goods entry into a row: it loads the image with center-crop and a rounded
 * transform, shows the title and a price range, and wires two taps. Tapping the cancel view
 * reports the row position to the ChildClickResult registered through setOnChildClick. Tapping the
 * content area opens ProductsOptionActivity for that item's group_goods_id.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.NewFavBean
import com.tallalia.amazingcircle.ui.activity.group.ProductsOptionActivity
import com.tallalia.amazingcircle.widget.GlideRoundTransform

//商品
class FavChildAdapter(datas: List<NewFavBean.DataBean.GoodsBean>, layoutId: Int) :
    BaseQuickAdapter<NewFavBean.DataBean.GoodsBean, BaseViewHolder>(layoutId, datas) {

    /**
     * Null until setOnChildClick is called, so the ?. call below skips cancel taps until then.
     */
    private var clicke: ChildClickResult? = null

    interface ChildClickResult {
        fun cancelFav(childPosition: Int)
    }

    fun setOnChildClick(clickResult: ChildClickResult) {
        this.clicke = clickResult
    }

    override fun convert(helper: BaseViewHolder?, item: NewFavBean.DataBean.GoodsBean) {

        helper?.run {
            val myOptions = RequestOptions()
                .centerCrop()
                .transform(
                    GlideRoundTransform(
                        mContext,
                        5
                    )
                )
            GlideApp.with(mContext)
                .load(item.image + "")
                .apply(myOptions)
                .into(getView(R.id.iv_goods_icon))
            // The price line joins min_price and max_price with a hyphen, so 10 and 20 give
            // "参考价：¥10-20".
            setText(R.id.tv_content, item.title)
                .setText(R.id.tv_price, "参考价：¥${item.min_price}-${item.max_price}")
            val tvCancel = getView<TextView>(R.id.tv_cancel_fav)
            addOnClickListener(R.id.tv_cancel_fav)
            tvCancel.setOnClickListener {
                // position is read when the tap happens, not when the row is bound.
                clicke?.cancelFav(position)
            }

            //跳转到商品详情
            val content = getView<LinearLayout>(R.id.content)
            content.setOnClickListener {
                mContext.startActivity(
                    Intent(mContext, ProductsOptionActivity::class.java)
                        .putExtra("type", "a").putExtra("goods_id", item.group_goods_id)
                )
            }
        }

    }
}
