/*
 * A payment countdown bound to one view holder. Each onTick turns the remaining milliseconds into
 * a padded string and sets it on a single view. When time runs out, onFinish cancels whatever
 * timer the caller's shared Ref holds and writes the expiry text to that view.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import kotlin.jvm.internal.Ref

/**
 * Same countdown, writing to R.id.tv_time_pay. The remaining milliseconds are split into days,
 * hours, minutes and seconds on every tick.
 */
class BunkDetailCountDownTimer11(val helper: BaseViewHolder, val timer: Ref.ObjectRef<CountDownTimer?>, val timeMills: Ref.LongRef, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // The day constant, 86,400,000, fits in Int. Because millisUntilFinished is Long, every
        // subtraction and division below is done in Long.
        val ONE_DAY = (1000 * 60 * 60 * 24)
        val ONE_HOUR = (1000 * 60 * 60)
        val ONE_MINUTE = (1000 * 60)

        // For example, 3723000 ms gives 0 days, 1 hour, 2 minutes and 3 seconds, shown as
        // "00:01:02:03".
        val day = millisUntilFinished / ONE_DAY
        val hour = (millisUntilFinished - day * ONE_DAY) / ONE_HOUR
        val minute = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR) / ONE_MINUTE
        val second = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR - minute * ONE_MINUTE) / 1000

        // A two-digit minimum is applied per field. The day count can grow wider.
        var time: String
        time = if (day.toString().length == 1) "0$day" else day.toString()
        time += if (hour.toString().length == 1) ":0$hour" else ":$hour"
        time += if (minute.toString().length == 1) ":0$minute" else ":$minute"
        time += if (second.toString().length == 1) ":0$second" else ":$second"

        // The whole text is rebuilt on each call, so no earlier value lingers in the view.
        helper.setText(R.id.tv_time_pay, "倒计时：$time")
    }

    override fun onFinish() {
        // Clears the timer held by the shared ref, then shows the expired message in the same
        // view.
        timer.element?.cancel()

        // This is the last text the class writes to the view.
        helper.setText(R.id.tv_time_pay, "支付过期")
    }
}
