/*
 * Binds one commission record per row. It shows the promoted user's name and avatar, the
 * commission amount and the creation time formatted as MM/dd HH:mm. A settlement status is
 * coloured by state: state 1 shows the pending-settlement text in purple, and any other value
 * shows the settled text in color_66.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MyPromotionDetailBean
import com.tallalia.amazingcircle.utils.CommonUtil

class MyPromotionDetailAdapter(datas: ArrayList<MyPromotionDetailBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<MyPromotionDetailBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: MyPromotionDetailBean.DataBean.ListBean) {


        if (helper != null) {
            helper.setText(R.id.tv_nick_name, item.username)
                    .setText(R.id.tv_commission, item.commission.toString())
                    .setText(R.id.tv_commission_time, CommonUtil.mills2Date(item.createtime.toString(), "MM/dd HH:mm"))
            GlideApp.with(mContext).load("" + item.avatar).into(helper.getView<ImageView>(R.id.img_head))

            // Only the exact value 1 counts as pending; every other state, including unexpected
            // codes, is shown as settled.
            if (item.state == 1){
                helper.setText(R.id.tv_status,"待结算")
                helper.setTextColor(R.id.tv_status,mContext.resources.getColor(R.color.purple))

            }else{
                helper.setText(R.id.tv_status,"已结算")
                helper.setTextColor(R.id.tv_status,mContext.resources.getColor(R.color.color_66))
            }



        }
    }

}
