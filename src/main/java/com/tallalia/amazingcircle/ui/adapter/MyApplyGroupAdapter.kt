/*
 * Binds one row of groups the user applied to join and wires up its row actions. The state code
 * sets the text, color and background of bt_type. Only state 1, approved but unpaid, makes bt_type
 * a child-click target. Delete works only on expired rows (state 4): after the user confirms,
 * deleteApplys runs on the IO scheduler, the result arrives on the main thread, and the row is
 * removed on success. Tapping rl_reply opens ReplyApplyActivity for any row that is not expired.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.DialogInterface
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MyApplyGroupBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.circle.ReplyApplyActivity
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform

import io.reactivex.functions.Consumer

class MyApplyGroupAdapter(datas: ArrayList<MyApplyGroupBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<MyApplyGroupBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: MyApplyGroupBean.DataBean.ListBean) {
        if (helper != null) {
            // The group avatar gets centre crop and then GlideRoundTransform with 5.
            val myOptions = RequestOptions().centerCrop()
                    .transform(GlideRoundTransform(mContext, 5))
            GlideApp.with(mContext).load("" + item.headimg).apply(myOptions).into(helper.getView<ImageView>(R.id.iv_head))
            helper.setText(R.id.tv_name, item.groupname)
                    .setText(R.id.tv_master, "群主：" + item.username)
                    .setText(R.id.tv_money, "费用：" + item.price)

            // The listener is cleared first so a recycled row cannot keep the pay handler; only
            // state 1 attaches one again.
            helper.setOnClickListener(R.id.bt_type, null)
            // States not listed here, 2 among them, change nothing beyond the cleared listener.
            when(item.state){
                0->{ //未审核
                    helper.setText(R.id.bt_type, "审核中")
                    helper.setTextColor(R.id.bt_type, mContext.resources.getColor(R.color.purple))
                    helper.setBackgroundRes(R.id.bt_type, R.drawable.shape_rectangle_trans)
                }
                1->{  //已审核,未付款
                    helper.setText(R.id.bt_type, "去付款")
                    helper.setTextColor(R.id.bt_type, mContext.resources.getColor(R.color.white))
                    helper.setBackgroundRes(R.id.bt_type, R.drawable.shape_rectangle5_purple)
                   // Registers bt_type so its taps reach the adapter's item child-click listener.
                   helper.addOnClickListener(R.id.bt_type)  //付款
                }
                3->{  //已退群
                    helper.setText(R.id.bt_type, "已退群")
                    helper.setTextColor(R.id.bt_type, mContext.resources.getColor(R.color.color_99))
                    helper.setBackgroundRes(R.id.bt_type, R.drawable.shape_rectangle_trans)
                }
                4->{   //已过期
                    helper.setText(R.id.bt_type, "已过期")
                    helper.setTextColor(R.id.bt_type, mContext.resources.getColor(R.color.color_99))
                    helper.setBackgroundRes(R.id.bt_type, R.drawable.shape_rectangle_trans)
                }
                5->{   //申请被拒
                    helper.setText(R.id.bt_type, "申请被拒")
                    helper.setTextColor(R.id.bt_type, mContext.resources.getColor(R.color.color_99))
                    helper.setBackgroundRes(R.id.bt_type, R.drawable.shape_rectangle_trans)
                }
            }

            // This listener is attached on every bind and captures the current item, so it always
            // acts on this row's present data.
            helper.setOnClickListener(R.id.rl_del){
                if (item.state == 4) {
                    // The delete request, keyed by group_id, is sent only after the user confirms.
                    // Failed requests are resubscribed as RetryWithDelay decides before they reach
                    // the error consumer.
                    DialogUtil.getConfirmDialog(mContext, "确定删除当前条目？", DialogInterface.OnClickListener { dailog, wchich ->
                        RetrofitManager.service.deleteApplys(item.group_id)
                                .compose(SchedulerUtils.ioToMain())
                                .retryWhen(RetryWithDelay())
                                .subscribe(Consumer {
                                    // Code 0 means success. The deleted row is then removed from
                                    // the list; any other code shows the server message.
                                    if (it.code== 0){
                                        // The position is looked up when the response arrives, not
                                        // taken at bind time, because rows can shift while the
                                        // request is in flight.
                                        remove(data.indexOf(item))
                                    }else{
                                        showToast(it.msg)
                                    }
                                }, Consumer {
                                    // Errors still left after the retries go to ApiErrorHelper's
                                    // common handling.
                                    ApiErrorHelper.handleCommonError(App.context,it)
                                })
                    }).show()
                } else {
                    showToast("未过期项目不可删除")
                }
            }

            helper.setOnClickListener(R.id.rl_reply){
                if(item.state != 4){
                    // headimg is forced non-null here, so tapping a row without a group image
                    // throws.
                    ReplyApplyActivity.actionStart(mContext,item.groupname,item.headimg!!,item.user_id,item.group_id,item.state,item.price)
                }else{
                    showToast("该项目已过期")
                }
            }
        }
    }
}
