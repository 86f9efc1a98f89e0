/*
 * Sends the organizer's decision on one sponsor row through checkSponsor, with the activity's gMid
 * as a string, a status code and that sponsor's id. The request is composed with
 * SchedulerUtils.ioToMain and retried through RetryWithDelay. Its answer goes to a result consumer
 * that updates the row, or to an error consumer.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.rx.SchedulerUtils

class SponsorItemClickListener(val activity: CommunicateDetailActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        when(view.id){
            // The pass button the adapter registers (the decompiled code held its raw id here).
            R.id.tv_status -> {
                // Status 1 is sent for a pass, and position is handed on so the consumer updates
                // the same row.
                RetrofitManager.service.checkSponsor(activity.gMid.toString(), 1, activity.sponsorList[position].id)
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe(SponsorPassResultConsumer(this, position), SponsorPassErrorConsumer)
            }
            R.id.tv_reject -> {
                // Status 2 is sent for a rejection.
                RetrofitManager.service.checkSponsor(activity.gMid.toString(), 2, activity.sponsorList[position].id)
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe(SponsorRejectResultConsumer(this, position), SponsorRejectErrorConsumer)
            }
        }
    }

}
