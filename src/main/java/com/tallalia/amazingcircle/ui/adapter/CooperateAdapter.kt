/*
 * Fills a cooperation list row from MyCooperateBean.DataBean.ListBean with the poster, title, date
 * range, price and source group, then picks the action controls from state and issub. Every bind
 * first hides the three action controls, and the when block then shows only those that the item's
 * state allows. Taps are not handled here: addOnClickListener sends them to the adapter's
 * child-click listener, which the owning screen supplies.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MyCooperateBean
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import java.util.ArrayList

class CooperateAdapter(datas: ArrayList<MyCooperateBean.DataBean.ListBean>, layoutId: Int) :
        BaseQuickAdapter<MyCooperateBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: MyCooperateBean.DataBean.ListBean) {

        helper?.apply {
            // Center crop runs before the rounded transform, so the rounding of 5 is applied to
            // the image after it has been cropped.
            val myOptions = RequestOptions()
                    .centerCrop()
                    .transform(GlideRoundTransform(mContext, 5))
            // Concatenating with an empty string always hands Glide a String, whatever type images
            // has.
            GlideApp.with(mContext).load("" + item.images).apply(myOptions).into(getView<ImageView>(R.id.iv_event))
            // The begin and end times are both formatted with the yyyy/MM/dd pattern and joined
            // with " - ", so one line shows the whole range.
            setText(R.id.tv_name, item.title)
                    .setText(R.id.tv_time, " " + CommonUtil.mills2Date(item.begintime.toString(), "yyyy/MM/dd") + " - " + CommonUtil.mills2Date(item.endtime.toString(), "yyyy/MM/dd"))
                    .setText(R.id.tv_cost, " ¥" + item.price)
            setVisible(R.id.tv_state, true)
            setVisible(R.id.tv_cooperated, true)
            setText(R.id.tv_cooperated, "来自：" + item.groupname)

            setVisible(R.id.layout_cooperate_cooperated, true)
            addOnClickListener(R.id.iv_chart, R.id.iv_cooperate_delete, R.id.iv_cooperate_publish)
            // These three controls are reset to GONE on every bind so that a reused holder never
            // shows the previous item's buttons. The setVisible calls below only switch between
            // VISIBLE and INVISIBLE.
            setGone(R.id.btn_cooperate_cancel, false)
            setGone(R.id.btn_cooperate_quit, false)
            setGone(R.id.tv_cooperate_enter, false)
            when (item.state) {
            //待审核
                1 -> {
                    setText(R.id.tv_state, "待审核")
                    // A pending item gets only the cancel button.
                    setVisible(R.id.btn_cooperate_cancel, true)
                }
           //已合作
                2 -> {
                    setText(R.id.tv_state, "已合作")
                    // For a cooperated item, issub chooses the actions. A value of 1 shows both
                    // quit and enter, 2 shows enter only, and any other value leaves all three
                    // hidden.
                    when (item.issub) {
                        1 -> {
                            setVisible(R.id.btn_cooperate_quit, true)
                            setVisible(R.id.tv_cooperate_enter, true)
                            addOnClickListener(R.id.tv_cooperate_enter)
                            addOnClickListener(R.id.btn_cooperate_cancel)
                            addOnClickListener(R.id.btn_cooperate_quit)
                        }
                        2 -> {
                            setVisible(R.id.tv_cooperate_enter, true)
                            addOnClickListener(R.id.tv_cooperate_enter)
                            addOnClickListener(R.id.btn_cooperate_cancel)
                            addOnClickListener(R.id.btn_cooperate_quit)
                        }
                        else -> {
                            addOnClickListener(R.id.tv_cooperate_enter)
                            addOnClickListener(R.id.btn_cooperate_cancel)
                            addOnClickListener(R.id.btn_cooperate_quit)
                        }
                    }
                }
                else ->{
                    addOnClickListener(R.id.tv_cooperate_enter)
                    addOnClickListener(R.id.btn_cooperate_cancel)
                    addOnClickListener(R.id.btn_cooperate_quit)
                }
            }
        }

    }

}
