/*
 * Drives a payment countdown shown in a view holder. Android calls onTick about every
 * countDownInterval ms with the time left, which is split into units and written to one text view.
 * onFinish cancels the timer kept in the caller's shared Ref and then writes the expiry text.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import kotlin.jvm.internal.Ref

/**
 * Counts down millisInFuture and writes the remaining time into R.id.tv_time_pay on every tick. On
 * finish it replaces that text with the expired message.
 */
class BunkDetailCountDownTimer1(val helper: BaseViewHolder, val timer: Ref.ObjectRef<CountDownTimer?>, val timeMills: Ref.LongRef, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // ONE_DAY is 86,400,000 ms, which fits in an Int. Multiplied by the Long quotients below,
        // the sums are computed as Long.
        val ONE_DAY = (1000 * 60 * 60 * 24)
        val ONE_HOUR = (1000 * 60 * 60)
        val ONE_MINUTE = (1000 * 60)

        // Each unit is taken from what is left after the larger units. For example, 90061000 ms
        // gives 1 day, 1 hour, 1 minute and 1 second.
        val day = millisUntilFinished / ONE_DAY
        val hour = (millisUntilFinished - day * ONE_DAY) / ONE_HOUR
        val minute = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR) / ONE_MINUTE
        // Integer division drops partial seconds, so 1999 ms shows as 01.
        val second = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR - minute * ONE_MINUTE) / 1000

        var time: String
        // Values pad to two digits, but the day field is never capped: 100 days prints as "100".
        time = if (day.toString().length == 1) "0$day" else day.toString()
        time += if (hour.toString().length == 1) ":0$hour" else ":$hour"
        time += if (minute.toString().length == 1) ":0$minute" else ":$minute"
        time += if (second.toString().length == 1) ":0$second" else ":$second"

        // Every tick replaces the whole text, so the view only ever shows the newest value.
        helper.setText(R.id.tv_time_pay, "倒计时：$time")
    }

    override fun onFinish() {
        // Cancels whatever timer the shared ref currently holds before the expired text is shown.
        timer.element?.cancel()

        // After this, nothing in the class writes the view again.
        helper.setText(R.id.tv_time_pay, "支付过期")
    }
}
