/*
 * A countdown that writes its remaining time to one view of a view holder. CountDownTimer calls
 * onTick with the milliseconds left at each interval, and the method turns them into day, hour,
 * minute and second fields. onFinish cancels through the caller's timer Ref and then shows expiry.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import kotlin.jvm.internal.Ref

/**
 * Same countdown, writing to R.id.tv_time_pay2. Each tick rewrites the text in the form
 * "倒计时：DD:HH:MM:SS".
 */
class BunkDetailCountDownTimer13(val helper: BaseViewHolder, val timer: Ref.ObjectRef<CountDownTimer?>, val timeMills: Ref.LongRef, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // The largest constant, 86,400,000, fits in Int. Products with the Long day and hour
        // counts are computed as Long.
        val ONE_DAY = (1000 * 60 * 60 * 24)
        val ONE_HOUR = (1000 * 60 * 60)
        val ONE_MINUTE = (1000 * 60)

        // Units are peeled off largest first. For example, 86400000 ms gives exactly 1 day and
        // shows as "01:00:00:00".
        val day = millisUntilFinished / ONE_DAY
        val hour = (millisUntilFinished - day * ONE_DAY) / ONE_HOUR
        val minute = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR) / ONE_MINUTE
        val second = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR - minute * ONE_MINUTE) / 1000

        var time: String
        // Only one-digit values get a leading zero. Wider day counts print unchanged.
        time = if (day.toString().length == 1) "0$day" else day.toString()
        time += if (hour.toString().length == 1) ":0$hour" else ":$hour"
        time += if (minute.toString().length == 1) ":0$minute" else ":$minute"
        time += if (second.toString().length == 1) ":0$second" else ":$second"

        // Each call replaces the previous text completely, so the view shows only the current
        // remainder.
        helper.setText(R.id.tv_time_pay2, "倒计时：$time")
    }

    override fun onFinish() {
        // Cancels whichever timer the shared ref points to, then marks the payment as expired.
        timer.element?.cancel()

        // No later call in this class changes the view after this.
        helper.setText(R.id.tv_time_pay2, "支付过期")
    }
}
