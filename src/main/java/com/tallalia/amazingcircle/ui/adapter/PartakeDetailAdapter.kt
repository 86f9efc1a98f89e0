/*
 * Binds each participant row of an event detail list: avatar, name, count, contact name and phone,
 * the fee followed by 元, and the remark, then a state mark and an optional banner. Because holders
 * are recycled, convert first resets both marks and the options layout, and the state switch then
 * overrides them. The banner is shown or hidden on every bind according to isad. The change and
 * add buttons, and the banner image when it shows, are registered for the base adapter's child
 * clicks.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.PartakeDetailBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class PartakeDetailAdapter(datas: ArrayList<PartakeDetailBean.DataBean>, layoutId: Int) :
        BaseQuickAdapter<PartakeDetailBean.DataBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: PartakeDetailBean.DataBean) {
        helper?.apply {
            GlideApp.with(mContext).load(item.avatar + "").into(getView<ImageView>(R.id.iv_avatar))
            setText(R.id.tv_part_name, item.username)
                    .setText(R.id.tv_count, item.num)
                    .setText(R.id.tv_name, item.contactname)
                    .setText(R.id.tv_phone, item.contactmobile)
                    .setText(R.id.tv_pee, item.payfee.toString() + "元")
                    .setText(R.id.tv_beiz, item.remark)
            // setGone with false hides each mark as GONE; without this reset, a recycled row would
            // keep the marks and options visibility from its previous item.
            val layoutOptions = getView<LinearLayout>(R.id.layout_options)
            // Other state values show the options layout and neither mark.
            setGone(R.id.iv_un_pay, false)
            setGone(R.id.iv_succeed, false)
            layoutOptions.visibility = View.VISIBLE
            when (item.state) {
                // State 1 shows the iv_un_pay mark and state 2 shows the iv_succeed mark, and both
                // hide the options layout.
                1 -> {
                    //未到
                    setVisible(R.id.iv_un_pay, true)
                    layoutOptions.visibility = View.GONE
                }
                2 -> {
                    //签到
                    setVisible(R.id.iv_succeed, true)
                    layoutOptions.visibility = View.GONE
                }
            }
            // Only rows with isad equal to 1 show the banner and register its click; other rows
            // hide it.
            if (item.isad == 1) {//广告条
                setVisible(R.id.layout_banner, true)
                var myOptions: RequestOptions
                myOptions = RequestOptions()
                        .centerCrop()
                        .transform(GlideRoundTransform(mContext, 8))
                // The banner image loads item.image with the same center-crop and rounding options
                // used for the event covers.
                GlideApp.with(mContext).load(item.image + "").apply(myOptions).into(getView<ImageView>(R.id.iv_norecord))
                addOnClickListener(R.id.iv_norecord)
            } else {
                getView<View>(R.id.layout_banner).visibility = View.GONE
            }
            addOnClickListener(R.id.tv_change)
            addOnClickListener(R.id.tv_add_conutr)
        }
    }
}
