/*
 * Binds sponsor gift entries into rows that show an image, a title with the sponsor type, the
 * contact details and a draw state. The isget value decides which of two status views is shown.
 * The draw button is registered as a child-click target, so the adapter's item-child click
 * listener handles the actual claim.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.view.View
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.SponsorInfoBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class DrawGiftAdapter (datas: ArrayList<SponsorInfoBean.DataBean>, layoutId :Int)

       : BaseQuickAdapter<SponsorInfoBean.DataBean, BaseViewHolder>(layoutId,datas) {

    override fun convert(helper: BaseViewHolder?, item: SponsorInfoBean.DataBean) {

        if (helper != null) {

            // Options are built on every bind: a center crop, then a rounded transform with radius
            // 5, applied to every loaded image.
            val myOptions = RequestOptions()
                .centerCrop()
                .transform(GlideRoundTransform(mContext, 5))




            // Only links ending in ".jpg" are loaded; other images clear whatever the recycled
            // view last held.
            if (item.images.endsWith(".jpg")) {
                val uri = "" + item.images // 图片链接地址
                GlideApp.with(mContext)
                    .load(uri)
                    .apply(myOptions)
                    .into(helper.getView(R.id.iv_event))
            } else {
                GlideApp.with(mContext).clear(helper.getView<View>(R.id.iv_event))
                helper.setImageDrawable(R.id.iv_event, null)
            }

            // The sponsor type goes in parentheses after the title, for example title "Cup" with
            // type "A" gives "Cup(A)". Name and mobile are joined by two spaces.
            helper.setText(R.id.tv_title, item.title+"("+item.sponsor_type+")")



                    .setText(R.id.tv_contact, item.contactname+"  "+item.contactmobile)


            // 1 and 3 show the status text with two different wordings and hide the draw button. 2
            // shows the draw button and hides the status text.
            when(item.isget){

                1 ->{
                    helper.setVisible(R.id.tv_has_draw,true)
                    helper.setText(R.id.tv_has_draw,"已领取"  )

                    helper.setVisible(R.id.tv_draw,false)
                }
                2 ->{
                    helper.setVisible(R.id.tv_draw,true)
                    helper.setVisible(R.id.tv_has_draw,false)

                }

                3 ->{
                    helper.setVisible(R.id.tv_has_draw,true)
                    helper.setText(R.id.tv_has_draw,"已领完"  )

                    helper.setVisible(R.id.tv_draw,false)
                }


            }



            //点击事件
            helper.addOnClickListener(R.id.tv_draw)

        }






    }

}
