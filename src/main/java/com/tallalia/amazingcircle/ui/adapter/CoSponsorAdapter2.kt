/*
 * Lists the co-sponsoring groups of a meeting with avatar and name. The action area changes with
 * the viewer mode held in type and with each group's status. tv_agree and tv_check2 are registered
 * as child clicks, so the screen's item-child click listener handles them, not this adapter.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MeetingDetailInfoBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

/**
 * type is kept for the adapter's lifetime and compared against the string "2" on every bind. Any
 * other value takes the status branch.
 */
class CoSponsorAdapter2 (var type: String,datas: ArrayList<MeetingDetailInfoBean.DataBean.CooperationGroups>,layoutId:Int):
    BaseQuickAdapter<MeetingDetailInfoBean.DataBean.CooperationGroups,BaseViewHolder>(layoutId,datas) {
    override fun convert(helper: BaseViewHolder?, item: MeetingDetailInfoBean.DataBean.CooperationGroups) {
        helper?.let {
            val myOptions = RequestOptions()
                .centerCrop()
                .transform(GlideRoundTransform(mContext, 5))
            GlideApp.with(mContext)
                .load(""+item.headimg)
                .apply(myOptions)
                .into(helper.getView(R.id.iv_icon) as ImageView)
            helper.setText(R.id.tv_co_sponsor,item.name)
            // In mode "2" the agree button is hidden and tv_check2 is blanked, whatever the
            // group's status.
            if(type=="2"){
                helper.setVisible(R.id.tv_agree,false)
                helper.setText(R.id.tv_check2,"")
            }else{
                // Status 0 shows the agree button, 1 puts a fixed label in tv_check2, and 2 hides
                // the button and blanks tv_check2.
                when(item.status){
                    0 ->{
                        helper.setVisible(R.id.tv_agree,true)
                        helper.setText(R.id.tv_check2,"")
                    }
                    1 ->{
                        helper.setVisible(R.id.tv_agree,false)
                        helper.setText(R.id.tv_check2,"查看资料")
                    }
                    // The rejection text goes to tv_check3, while tv_check2 is cleared.
                    2 ->{
                        helper.setVisible(R.id.tv_agree,false)
                        helper.setText(R.id.tv_check2,"")
                        helper.setText(R.id.tv_check3,"未通过")
                    }
                }
            }
            // Both views are registered in every branch, so tv_check2 reports clicks even when its
            // text is blank, and tv_agree reports them even when it is hidden.
            helper.addOnClickListener(R.id.tv_agree)
            helper.addOnClickListener(R.id.tv_check2)
        }
    }
}
