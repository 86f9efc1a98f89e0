/*
 * Binds one signed-up member's row: avatar, name, sign-up time, phone number, head count and
 * amount paid. Two optional parts depend on flags: a dynamic-price block shown only when mode is
 * 3, and an explanation label shown only when is_identified is 1. Tapping the phone number
 * requests the CALL_PHONE permission through RxPermissions and, if it is granted and a number
 * exists, opens the dialer with that number filled in. Every other outcome shows a toast or writes
 * a log entry.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.SignedMemberListBean
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

class SignedMemberDetailItemAdapter(datas: List<SignedMemberListBean.DataBean.GrouplistBean.ListBean>,
                                    layoutId: Int) : BaseQuickAdapter<SignedMemberListBean.DataBean.GrouplistBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: SignedMemberListBean.DataBean.GrouplistBean.ListBean) {
        helper ?: return
        GlideApp.with(mContext).load("${item.avatar}").into(helper?.getView<ImageView>(R.id.iv_avatar))

        // createtime is turned into a string and formatted by CommonUtil.mills2Date with the
        // pattern MM/dd HH:mm; the three setText calls are chained on the helper.
        helper?.setText(R.id.tv_people_name, item.username)?.setText(R.id.tv_time, CommonUtil.mills2Date(item.createtime.toString(),"MM/dd HH:mm"))
                ?.setText(R.id.tv_phone_num, item.mobile)
        // Only mode 3 shows the ll_dynamic block with the final unit price and a refund label; any
        // other mode removes the block from layout with setGone.
        if (item.mode==3){
            helper?.setVisible(R.id.ll_dynamic,true)
            helper?.setText(R.id.tv_money_end,"最终单价：¥ ${item.payfee}")
            // is_backdiff 1 selects the grey color_99 label text; any other value selects the
            // other text in purple.
            if (item.is_backdiff==1){
                helper?.setText(R.id.tv_return_diff_price,"已退还差价")
                helper?.setTextColor(R.id.tv_return_diff_price,mContext.resources.getColor(R.color.color_99))
            }else{
                helper?.setText(R.id.tv_return_diff_price,"未退还差价")
                helper?.setTextColor(R.id.tv_return_diff_price,mContext.resources.getColor(R.color.purple))
            }

        }else{
            helper?.setGone(R.id.ll_dynamic, false)
        }
        // Head count and payment are shown for every mode, using the same payfee value that the
        // mode-3 block labels as the final unit price.
        helper?.setText(R.id.tv_money_start,"共${item.num}人, 支付金额：¥${item.payfee}")
        // The explanation label is shown only when is_identified is exactly 1.
        if (item.is_identified==1){
            helper?.setVisible(R.id.tv_explain_rz,true)
        }else{
            helper?.setVisible(R.id.tv_explain_rz,false)
        }
        helper?.addOnClickListener(R.id.tv_phone_num)

        val tvPhone = helper?.getView<TextView>(R.id.tv_phone_num)

        // The cast requires mContext to be a FragmentActivity; any other context type throws
        // ClassCastException when the number is tapped.
        tvPhone?.setOnClickListener(View.OnClickListener {
            val rxPermissions = com.tbruyelle.rxpermissions2.RxPermissions(mContext as FragmentActivity)
            rxPermissions.request(android.Manifest.permission.CALL_PHONE)
                    .subscribe({ granted ->
                        if (granted) {
                            if (item.mobile.isNotEmpty()){
                                // ACTION_DIAL opens the dialer with the number pre-filled and
                                // leaves placing the call to the user.
                                val intent = Intent(Intent.ACTION_DIAL)
                                val data = Uri.parse("tel:${item.mobile}")
                                intent.data= data
                                mContext.startActivity(intent)
                            }else{
                                showToast("未获取到手机号")
                            }

                        } else {
                            // A denied permission shows a toast, and an error from the permission
                            // stream is only logged, so the tap then has no visible effect.
                            showToast("授权失败")
                        }
                    }, { t -> Logger.e("onError :", t.toString()) })
        })
    }
}
