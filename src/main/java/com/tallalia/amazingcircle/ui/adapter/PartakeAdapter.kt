/*
 * Binds each row of the user's event list: a rounded cover image, the title, a date range, the
 * price, and a set of labels, panels and a payment countdown that depends on the row's state.
 * convert runs on every bind of a holder, including recycled ones, so it first cancels any
 * countdown left by the row's previous item. A when on item.state then shows or hides the pay
 * panel, the countdown and the action layouts. For the awaiting-payment state it starts a
 * CountDownTimer that rewrites the countdown text every second and parks it in the view's tag for
 * the next bind to cancel. Taps on the action buttons go through the base adapter's child-click
 * registration.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MyPartakeBean
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.widget.GlideRoundTransform

/**
 * 我的活动
 */
class PartakeAdapter(datas: ArrayList<MyPartakeBean.DataBean.ListBean>, layoutId: Int) :
        BaseQuickAdapter<MyPartakeBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    /**
     * Runs on every bind of a holder, including a recycled one, so a view that one state branch
     * changes keeps the value from the row's previous item unless this bind sets it again.
     */
    override fun convert(helper: BaseViewHolder?, item: MyPartakeBean.DataBean.ListBean) {
        helper?.apply {
            var myOptions: RequestOptions
            myOptions = RequestOptions()
                    .centerCrop()
                    .transform(GlideRoundTransform(mContext, 8))
            GlideApp.with(mContext).load(item.images + "").apply(myOptions)
                    .into(getView<ImageView>(R.id.iv_event))
            // Each end of the date range is passed to CommonUtil.mills2Date as a string with the
            // pattern yyyy/MM/dd, and the two results are joined by " - "; the leading spaces in
            // the date and price text are part of the displayed strings.
            setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_time, " " + CommonUtil.mills2Date(item.begintime.toString(), "yyyy/MM/dd")
                            + " - " + CommonUtil.mills2Date(item.endtime.toString(), "yyyy/MM/dd"))
                    .setText(R.id.tv_price, " ¥" + item.price)
            // The state label is made visible for every state, but only states 1, 3, 4 and 5 set
            // its text.
            setVisible(R.id.tv_state, true)
            var layoutPay = getView<LinearLayout>(R.id.layout_pay)
            // The timer from an earlier bind of this holder is read from the countdown view's tag,
            // cancelled, and the tag is cleared before the state is read. This keeps at most one
            // timer writing to the view and stops the countdown when a row leaves state 2.
            val payTimeView = getView<View>(R.id.tv_pay_time)
            (payTimeView.getTag(R.id.tv_pay_time) as? CountDownTimer)?.cancel()
            payTimeView.setTag(R.id.tv_pay_time, null)
            // Each branch sets the pay panel and countdown for its own state; a value outside 1 to
            // 5 matches no branch and leaves those views as the previous bind set them.
            when (item.state) {
                1 -> {
                    //待审核
                    setText(R.id.tv_state, "待审核")
                    layoutPay.visibility = View.GONE
                    setVisible(R.id.tv_pay_time, false)
                    getView<View>(R.id.layout_partake_in).visibility = View.GONE
                    getView<View>(R.id.layout_partake_done).visibility = View.GONE
                }
                2 -> {
                    //待支付
                    setVisible(R.id.tv_pay_time, true)
                    // paytime is multiplied by 1000 and compared with the current time in
                    // milliseconds, so it is read as a deadline in epoch seconds; a deadline at or
                    // before now shows the expired text and starts no timer.
                    if (item.paytime * 1000 - System.currentTimeMillis() <= 0) {//已过期
                        setText(R.id.tv_pay_time, "支付已过期")
                    } else {
                        var timer: CountDownTimer? = null
                        // The timer runs for the remaining milliseconds and ticks once per second;
                        // timer is declared before it is assigned so that onFinish can refer to
                        // it.
                        timer = object : CountDownTimer(item.paytime * 1000 - System.currentTimeMillis(), 1000) {
                            override fun onFinish() {
                                // When the time runs out, the same countdown view switches to the
                                // expired text.
                                timer?.cancel()
                                setText(R.id.tv_pay_time, "支付已过期")
                            }

                            // Splits the remaining milliseconds into days, hours, minutes and
                            // seconds by subtracting each larger unit in turn, and pads a
                            // one-digit value with a leading zero. For example, 90,061,000 ms is 1
                            // day, 1 hour, 1 minute and 1 second and shows as 01:01:01:01; 100
                            // days or more show three digits.
                            override fun onTick(millisUntilFinished: Long) {
                                val mss = 1000 * 60 * 60 * 24
                                val mms = 1000 * 60 * 60
                                val mm = 1000 * 60
                                val ms = 1000
                                val day = millisUntilFinished / mss
                                val hour = (millisUntilFinished - day * mss) / (mms)
                                val minute = (millisUntilFinished - day * mss - hour * mms) / mm
                                val second = (millisUntilFinished - day * mss - hour * mms - minute * mm) / ms
                                var result = ""
                                if (day.toString().length == 1) {
                                    result += "0" + day
                                } else {
                                    result += day.toString()
                                }
                                if (hour.toString().length == 1) {
                                    result += ":0" + hour
                                } else {
                                    result += ":$hour"
                                }
                                if (minute.toString().length == 1) {
                                    result += ":0" + minute
                                } else {
                                    result += ":$minute"
                                }
                                if (second.toString().length == 1) {
                                    result += ":0" + second
                                } else {
                                    result += ":$second"
                                }
                                setText(R.id.tv_pay_time, "待支付($result)")
                            }
                        }
                        // A new timer is started on every bind of this row; it is kept on the
                        // countdown view so the next bind cancels it.
                        timer?.start()
                        payTimeView.setTag(R.id.tv_pay_time, timer)
                    }

                    // The pay panel is shown in state 2 whether or not the deadline has already
                    // passed.
                    layoutPay.visibility = View.VISIBLE
                }
                3 -> {
                    //已支付
                    layoutPay.visibility = View.GONE
                    setVisible(R.id.tv_pay_time, false)
                    setText(R.id.tv_state, "已支付")
                }
                // In the in-progress state, layout_partake_in is made visible only when islive is
                // not 1.
                4 -> {
                    //进行中
                    layoutPay.visibility = View.GONE
                    setVisible(R.id.tv_pay_time, false)
                    setText(R.id.tv_state, "进行中")
                    if (item.islive == 1) {//直播未结束
                    } else {
                        setVisible(R.id.layout_partake_in, true)
                    }
                }
                // In the completed state, the done layout replaces the in-progress one, and the
                // apply button shows only when isinvoice is 1.
                5 -> {
                    //已完成
                    setText(R.id.tv_state, "已完成")
                    layoutPay.visibility = View.GONE
                    setVisible(R.id.tv_pay_time, false)
                    getView<View>(R.id.layout_partake_in).visibility = View.GONE
                    setVisible(R.id.layout_partake_done, true)
                    val tv_apply = getView<TextView>(R.id.tv_apply)
                    if (item.isinvoice == 1) {
                        tv_apply.visibility = View.VISIBLE
                    } else {
                        tv_apply.visibility = View.GONE
                    }
                }
            }
            // Every action button is registered for child clicks on each bind, whichever layouts
            // are visible. Taps reach the base adapter's child-click listener together with the
            // clicked view and the row position.
            addOnClickListener(R.id.tv_partake_enter)
            addOnClickListener(R.id.tv_partake_enter2)
            addOnClickListener(R.id.tv_go_to_pay)
            addOnClickListener(R.id.tv_enter)
            addOnClickListener(R.id.tv_test)
            addOnClickListener(R.id.tv_apply)
            addOnClickListener(R.id.tv_refund)
            addOnClickListener(R.id.tv_check_partake)
            addOnClickListener(R.id.tv_launch_live)
        }
    }

}
