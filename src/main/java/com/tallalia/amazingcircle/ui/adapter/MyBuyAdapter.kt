/*
 * Fills one row of a list of purchase orders. It takes the first entry of a comma-separated image
 * string as the goods picture and loads the group's head image. It then writes the group name,
 * subject, order time, price and quantity. A status code picks the status text and which action
 * buttons are visible. For status 5, an invoice sub-status further switches between the invoice
 * button and an invoiced label. Seven child views get click listeners on every bind whatever their
 * visibility, so the host tells taps apart by view id.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MyBuyed
import com.tallalia.amazingcircle.utils.CommonUtil

class MyBuyAdapter(datas: ArrayList<MyBuyed.DataBean.ListBean>, layoutId: Int)
    : BaseQuickAdapter<MyBuyed.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {


    override fun convert(helper: BaseViewHolder?, item: MyBuyed.DataBean.ListBean) {
        helper?.run {
            // String.split always returns at least one element, and an empty string gives [""].
            // imageList[0] therefore always exists. Example: "a.jpg,b.jpg" gives "a.jpg" as the
            // first entry.
            val imageList = ArrayList<String>()
            val list = item.images
            val list2 = list.split(",")
            for (image in list2) {
                imageList.add("" + image)
            }
            // Loading is skipped when the first entry is empty, for example when images is "" or
            // starts with a comma.
            if (!TextUtils.isEmpty("" + imageList[0])) {
                GlideApp.with(mContext).load(imageList[0]).into(helper.getView(R.id.iv_goods_icon))
            }

            GlideApp.with(mContext).load("" + item.headimg).into(helper.getView(R.id.iv_group_head))
            helper.setText(R.id.tv_group_name, item!!.group_name)
                    .setText(R.id.tv_goods_desc, item!!.subject)
                    .setText(R.id.tv_order_time, CommonUtil.mills2Date(item.createtime.toString(), ""))
                    .setText(R.id.tv_goods_price, "¥" + item.base_price)
                    .setText(R.id.tv_goods_num, "×" + item.amount.toString() + "件")

            // Each branch sets all six button visibilities explicitly, so a row that a recycled
            // holder last drew in another state does not keep stale buttons.
            when (item.status) {
                0 -> {

                }
                // Status 1 is the only state that shows the cancel and pay buttons.
                1 -> {
                    helper.setText(R.id.tv_order_status, "交易进行中")
                    helper.setVisible(R.id.tv_order_cancel, true)
                    helper.setVisible(R.id.tv_order_pay, true)

                    helper.setVisible(R.id.tv_tickets_info, false)
                    helper.setVisible(R.id.tv_buy_again, false)
                    helper.setVisible(R.id.tv_order_details, false)
                    helper.setVisible(R.id.tv_already_tic, false)
                }
                // Statuses 2 and 4 show the same buttons (buy again and details) and differ only
                // in the status text.
                2 -> {
                    helper.setText(R.id.tv_order_status, "支付成功")
                    helper.setVisible(R.id.tv_order_cancel, false)
                    helper.setVisible(R.id.tv_order_pay, false)

                    helper.setVisible(R.id.tv_tickets_info, false)
                    helper.setVisible(R.id.tv_buy_again, true)
                    helper.setVisible(R.id.tv_order_details, true)
                    helper.setVisible(R.id.tv_already_tic, false)
                }
                4 -> {
                    helper.setText(R.id.tv_order_status, "已发货")
                    helper.setVisible(R.id.tv_order_cancel, false)
                    helper.setVisible(R.id.tv_order_pay, false)

                    helper.setVisible(R.id.tv_tickets_info, false)
                    helper.setVisible(R.id.tv_buy_again, true)
                    helper.setVisible(R.id.tv_order_details, true)
                    helper.setVisible(R.id.tv_already_tic, false)
                }
                // Status 5 first shows the invoice button, then the block below overrides it from
                // invoice_status.
                5 -> {
                    helper.setText(R.id.tv_order_status, "交易成功")
                    helper.setVisible(R.id.tv_order_cancel, false)
                    helper.setVisible(R.id.tv_order_pay, false)

                    helper.setVisible(R.id.tv_tickets_info, true)
                    helper.setVisible(R.id.tv_buy_again, true)
                    helper.setVisible(R.id.tv_order_details, true)
                    helper.setVisible(R.id.tv_already_tic, false)

                    // invoice_status 0 and 1 keep the invoice button and hide the label. Any other
                    // value hides the button and shows the label with its text.
                    if (item!!.invoice_status == 0) {
                        helper.setVisible(R.id.tv_tickets_info, true)
                        helper.setVisible(R.id.tv_already_tic, false)
                    } else if (item!!.invoice_status == 1) {
                        helper.setVisible(R.id.tv_tickets_info, true)
                        helper.setVisible(R.id.tv_already_tic, false)
                        helper.setText(R.id.tv_already_tic, "开票中")
                    } else {
                        helper.setVisible(R.id.tv_tickets_info, false)
                        helper.setVisible(R.id.tv_already_tic, true)
                        helper.setText(R.id.tv_already_tic, "已开票")
                    }
                }
            }

            // tv_delete and tv_fans_group get listeners here even though this method never changes
            // their visibility.
            helper.addOnClickListener(R.id.tv_order_pay)
            helper.addOnClickListener(R.id.tv_buy_again)
            helper.addOnClickListener(R.id.tv_order_details)
            helper.addOnClickListener(R.id.tv_tickets_info)
            helper.addOnClickListener(R.id.tv_order_cancel)
            helper.addOnClickListener(R.id.tv_delete)
            helper.addOnClickListener(R.id.tv_fans_group)
        }
    }

}
