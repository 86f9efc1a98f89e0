/*
 * Binds each schedule entry of an event's trip plan to a row that shows its text and its start–end
 * time. Tapping the row's location area asks for coarse location permission through RxPermissions.
 * If the user grants it, Jump2LocationActivity opens with the entry's coordinates and address. The
 * adapter's context must be an AppCompatActivity, because the click handler casts it to one.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.ui.activity.circle.Jump2LocationActivity
import com.tallalia.amazingcircle.utils.showToast
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.rong.imkit.R

/**
 * 活动行程item Adapter
 */
class EventDetail_TripPlan_DetailPreviewAdapter(datas: List<EventDetailBean.DataBean.ScheduleBean.ContentBean>, layoutId: Int)
    : BaseQuickAdapter<EventDetailBean.DataBean.ScheduleBean.ContentBean, BaseViewHolder>(layoutId, datas) {


    /**
     * Suppressed because the Disposable returned by the permission subscription is not kept.
     */
    @SuppressLint("CheckResult")
    override fun convert(helper: BaseViewHolder?, item: EventDetailBean.DataBean.ScheduleBean.ContentBean) {

        if (helper != null) {
            // The time is the start and end joined by " - ", so "09:00" and "10:30" show as "09:00
            // - 10:30".
            helper.setText(R.id.tv_title, item.text).setText(com.tallalia.amazingcircle.R.id.tv_time, item.start + " - " + item.end)

            helper.setOnClickListener(com.tallalia.amazingcircle.R.id.ll_location, View.OnClickListener {

                // RxPermissions needs an activity to make the request, and this cast throws
                // ClassCastException if the adapter was built with any other context.
                val compatActivity = mContext as AppCompatActivity

                RxPermissions(compatActivity)
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe ({ granted ->
                            if (granted) {
                                // The entry's coordinates and address are sent as extras under the
                                // keys "lat", "lng" and "address".
                                mContext.startActivity(Intent(mContext, Jump2LocationActivity::class.java).putExtra("lat",item.lat).putExtra("lng",item.lng).putExtra("address",item.address))
                            } else {
                                // A denied permission only shows this toast, and nothing is
                                // opened.
                                showToast("暂未授权")
                            }
                        }, { throwable ->
                            Logger.e("onError :", throwable.toString())
                        });


            })
        }
    }
}
