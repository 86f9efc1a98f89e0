/*
 * Binds a user's enrolled events into rows showing a cover image, title, date range, price and a
 * status label. Begin and end times are formatted as dates, and status chooses the label text.
 * Three buttons per row are registered as child-click targets, so the screen's item-child click
 * listener handles entering the event, the address book and the album.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MyEnrolledBean
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class EnrolledAdapter (datas: ArrayList<MyEnrolledBean.DataBean.ListBean>, layoutId :Int)

    : BaseQuickAdapter<MyEnrolledBean.DataBean.ListBean, BaseViewHolder>(layoutId,datas) {

    override fun convert(adapter_my_enrolled: BaseViewHolder?, item : MyEnrolledBean.DataBean.ListBean) {


        if(adapter_my_enrolled!=null){




            // Center crop followed by the rounded transform with radius 5. The image is loaded as
            // the images field turned into a string.
            val myOptions = RequestOptions()
                .centerCrop()
                .transform(GlideRoundTransform(mContext, 5))




            val uri = "" + item.images // 图片链接地址
            GlideApp.with(mContext)
                .load(uri)
                .apply(myOptions)
                .into(adapter_my_enrolled!!.getView(R.id.iv_event))


            // Both times are stringified and formatted as yyyy/MM/dd, then joined with " - " and a
            // leading space. The price gets " ¥" in front, so 99 shows as " ¥99".
            adapter_my_enrolled!!.setText(R.id.tv_event_title, item.title)

                .setText(R.id.tv_date, " "+CommonUtil.mills2Date(item.begintime.toString(),"yyyy/MM/dd")+" - "+CommonUtil.mills2Date(item.endtime.toString(),"yyyy/MM/dd"))


                .setText(R.id.tv_price, " ¥"+item.price)



            adapter_my_enrolled.setVisible(R.id.layout_enrolled, true)

            // Shown first, so a label hidden while bound to an earlier item reappears for status 2
            // or 3.
            adapter_my_enrolled.setVisible(R.id.tv_live, true)

            // Status 2 and 3 set the label; other values hide it.
            if(item.status == 2){
                adapter_my_enrolled.setText(R.id.tv_live, "进行中")
            }else if(item.status == 3){
                adapter_my_enrolled.setText(R.id.tv_live, "已结束")
            }else{
                adapter_my_enrolled.setVisible(R.id.tv_live, false)
            }





            //点击事件
            adapter_my_enrolled.addOnClickListener(R.id.tv_enrolled_enter)

            // Registering these ids routes their taps to the adapter's child-click listener
            // together with this row's position.
            adapter_my_enrolled.addOnClickListener(R.id.tv_address_book)
            adapter_my_enrolled.addOnClickListener(R.id.tv_album)

        }







    }

}
