/*
 * Binds one row of the seller's order list. It loads the first of the comma-separated goods images
 * and the group avatar, then fills the order text fields. Next it resets the status area and picks
 * the status text and action buttons from `status`; status 5 also checks `invoice_status`. For
 * status 1 it starts a `CountDownTimer` and stores it as the item view's tag, so the next bind of
 * that holder can cancel it first. Button taps are only registered as child clicks, so whoever
 * listens on the adapter handles them.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MySellout
import com.tallalia.amazingcircle.utils.CommonUtil

/**
 * 我卖出的
 *
 */
class MySelloutAdapter(datas: ArrayList<MySellout.DataBean.ListBean>, layoutId: Int) :
        BaseQuickAdapter<MySellout.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    /**
     * BaseQuickAdapter calls this on every bind, including recycled holders. A null holder is
     * skipped and nothing is drawn.
     */
    override fun convert(helper: BaseViewHolder?, item: MySellout.DataBean.ListBean) {
        if (helper != null) {
            val imageList = ArrayList<String>()
            val images = item.images
            // Kotlin `split` always returns at least one element (an empty string gives `[""]`),
            // so the `get(0)` below always has an element to read. For "a.jpg,b.jpg" only "a.jpg"
            // is loaded.
            val list2 = images.split(",")
            list2.forEach {
                imageList.add("" + it)
            }
            GlideApp.with(mContext).load(imageList.get(0)).into(helper.getView(R.id.iv_goods_icon))
            GlideApp.with(mContext).load("" + item.group_headimg).into(helper.getView(R.id.iv_team_icon))

            helper.setText(R.id.tv_teamName, item?.group_name)
                    .setText(R.id.tv_goodName, item?.subject)
                    .setText(R.id.tv_order_time, CommonUtil.mills2Date(item.createtime.toString() + "", ""))
                    .setText(R.id.tv_goods_money, "¥" + item.base_price.toString())
                    .setText(R.id.tv_goods_num, "×" + item.amount.toString() + "件")
                    .setText(R.id.tv_num_yi, "买家：" + item.buyer_name.toString())

            // Status 0 and any value other than 1, 2, 4 or 5 keep the cleared status text and
            // hidden buttons set here, so a recycled row shows nothing from the previous item.
            (helper.itemView.getTag(R.id.tv_time_close) as? CountDownTimer)?.cancel()
            // The tag is cleared after the cancel, so a row whose new status is not 1 holds no
            // timer that a later bind could cancel again.
            helper.itemView.setTag(R.id.tv_time_close, null)
            helper.setText(R.id.tv_order_status, "")
            helper.setVisible(R.id.tv_order_close, false)
            helper.setVisible(R.id.tv_order_details, false)
            helper.setVisible(R.id.tv_tickets_details, false)
            helper.setVisible(R.id.tv_send_goods, false)
            helper.setVisible(R.id.tv_already_tic, false)
            helper.setVisible(R.id.tv_time_close, false)
            // Each branch below sets every button's visibility again, even where the reset above
            // already hid it.
            if (item?.status != 0) {
                if (item.status == 1) {
                    helper.setText(R.id.tv_order_status, "等待买家付款")
                    helper.setVisible(R.id.tv_order_close, true)
                    helper.setVisible(R.id.tv_order_details, false)
                    helper.setVisible(R.id.tv_tickets_details, false)
                    helper.setVisible(R.id.tv_send_goods, false)
                    helper.setVisible(R.id.tv_already_tic, false)
                    helper.setVisible(R.id.tv_time_close, true)
                    var timer: CountDownTimer? = null
                    // `lasttime` is in seconds and becomes milliseconds for the timer. For
                    // example, 3600 gives 3,600,000 ms, which ticks every 1000 ms for one hour.
                    val countdown = item.lasttime.toInt()
                    val realTime = countdown * 1000
                    timer = object : CountDownTimer(realTime.toLong(), 1000) {
                        override fun onTick(l: Long) {
                            // Splits the remaining milliseconds into days, hours, minutes and
                            // seconds by subtracting each larger unit first. For example, l =
                            // 90,061,000 gives 1 day, 1 hour, 1 minute and 1 second.
                            val day = l / (1000 * 60 * 60 * 24)
                            val hour = (l - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
                            val minute = (l - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60)
                            val second = (l - 1000 * 60 * 60 * 24 * day - (1000 * 60 * 60 * hour) - 1000 * 60 * minute) / 1000
                            // Writes through the captured holder; the timer is cancelled when the
                            // holder is bound again.
                            helper.setText(R.id.tv_time_close, day.toString() + "天" + hour + "时" + minute + "分" + second + "秒后自动关闭")
                        }

                        // On finish the label keeps the text from the last tick. Nothing switches
                        // the row to another status.
                        override fun onFinish() {
                            timer?.cancel()
                        }
                    }
                    timer?.start()
                    helper.itemView.setTag(R.id.tv_time_close, timer)
                } else if (item.status == 2) {
                    helper.setText(R.id.tv_order_status, "支付成功")
                    helper.setVisible(R.id.tv_order_close, false)
                    helper.setVisible(R.id.tv_order_details, false)
                    helper.setVisible(R.id.tv_tickets_details, false)
                    helper.setVisible(R.id.tv_already_tic, false)
                    helper.setVisible(R.id.tv_time_close, false)
                    helper.setVisible(R.id.tv_send_goods, true)
                } else if (item.status == 4) {
                    helper.setText(R.id.tv_order_status, "已发货")
                    helper.setVisible(R.id.tv_order_close, false)
                    helper.setVisible(R.id.tv_order_details, true)
                    helper.setVisible(R.id.tv_tickets_details, false)
                    helper.setVisible(R.id.tv_time_close, false)
                    helper.setVisible(R.id.tv_send_goods, false)
                    helper.setVisible(R.id.tv_already_tic, false)
                } else if (item.status == 5) {
                    helper.setText(R.id.tv_order_status, "交易成功")
                    helper.setVisible(R.id.tv_order_close, false)
                    helper.setVisible(R.id.tv_order_details, true)
                    helper.setVisible(R.id.tv_time_close, false)
                    helper.setVisible(R.id.tv_send_goods, false)

                    // The invoice state only picks between the two invoice views. For 0 both stay
                    // hidden, even though "未开票" is set. For 1 only `tv_tickets_details` shows. For
                    // 2 the "已开票" label shows. Any other value keeps the hidden state from the
                    // reset.
                    if (item.invoice_status == 0) {
                        helper.setVisible(R.id.tv_tickets_details, false)
                        helper.setVisible(R.id.tv_already_tic, false)
                        helper.setText(R.id.tv_already_tic, "未开票")

                    } else if (item.invoice_status == 1) {
                        helper.setVisible(R.id.tv_tickets_details, true)
                        helper.setText(R.id.tv_already_tic, "待开票")
                        helper.setVisible(R.id.tv_already_tic, false)

                    } else if (item.invoice_status == 2) {
                        helper.setVisible(R.id.tv_tickets_details, false)
                        helper.setVisible(R.id.tv_already_tic, true)
                        helper.setText(R.id.tv_already_tic, "已开票")

                    }
                }
            }
            // These registrations run on every bind, whatever the status, so the adapter's
            // child-click listener can receive taps from any of these five views that are visible.
            helper.addOnClickListener(R.id.tv_send_goods)
            helper.addOnClickListener(R.id.tv_tickets_details)
            helper.addOnClickListener(R.id.tv_order_close)
            helper.addOnClickListener(R.id.tv_order_details)
            helper.addOnClickListener(R.id.tv_lxkfw)

        }
    }
}
