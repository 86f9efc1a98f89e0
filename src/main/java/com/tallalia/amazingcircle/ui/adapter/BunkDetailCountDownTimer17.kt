/*
 * A countdown bound to one view of a view holder. CountDownTimer supplies the remaining
 * milliseconds to onTick at each interval, and the method formats them into days, hours, minutes
 * and seconds. onFinish cancels through the caller's shared timer Ref before the expiry text
 * replaces the countdown.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import kotlin.jvm.internal.Ref

/**
 * Same countdown, writing to R.id.tv_time_pay. Each tick turns the remaining milliseconds into a
 * padded DD:HH:MM:SS string.
 */
class BunkDetailCountDownTimer17(val helper: BaseViewHolder, val timer: Ref.ObjectRef<CountDownTimer?>, val timeMills: Ref.LongRef, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // The day constant, 86,400,000, lies within Int range. Multiplied by Long counts, the
        // arithmetic below runs in Long.
        val ONE_DAY = (1000 * 60 * 60 * 24)
        val ONE_HOUR = (1000 * 60 * 60)
        val ONE_MINUTE = (1000 * 60)

        // For example, 172800500 ms gives 2 days with everything else zero, shown as
        // "02:00:00:00". The spare 500 ms is dropped.
        val day = millisUntilFinished / ONE_DAY
        val hour = (millisUntilFinished - day * ONE_DAY) / ONE_HOUR
        val minute = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR) / ONE_MINUTE
        val second = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR - minute * ONE_MINUTE) / 1000

        var time: String
        // Two-digit padding is applied per field. Days keep their full width.
        time = if (day.toString().length == 1) "0$day" else day.toString()
        time += if (hour.toString().length == 1) ":0$hour" else ":$hour"
        time += if (minute.toString().length == 1) ":0$minute" else ":$minute"
        time += if (second.toString().length == 1) ":0$second" else ":$second"

        // The prefixed string overwrites the previous text on every call, so stale digits never
        // remain.
        helper.setText(R.id.tv_time_pay, "倒计时：$time")
    }

    override fun onFinish() {
        // Cancels the timer held by the shared ref, then shows the expired message in the same
        // view.
        timer.element?.cancel()

        // After this write, the view keeps the expiry text, since this class does not touch it
        // again.
        helper.setText(R.id.tv_time_pay, "支付过期")
    }
}
