/*
 * Keeps one text view of the holder showing the time left. millisInFuture and countDownInterval
 * are handed to CountDownTimer, which calls onTick with the remaining milliseconds. onFinish
 * cancels the timer kept in the caller's shared Ref and replaces the countdown with the expiry
 * text.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import kotlin.jvm.internal.Ref

/**
 * Same countdown, writing to R.id.tv_time2. The remaining time is split and formatted on every
 * tick.
 */
class BunkDetailCountDownTimer14(val helper: BaseViewHolder, val timer: Ref.ObjectRef<CountDownTimer?>, val timeMills: Ref.LongRef, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // ONE_DAY is 86,400,000, within Int range. It becomes Long once it is multiplied by the
        // Long day count.
        val ONE_DAY = (1000 * 60 * 60 * 24)
        val ONE_HOUR = (1000 * 60 * 60)
        val ONE_MINUTE = (1000 * 60)

        // For example, 7322000 ms gives 0 days, 2 hours, 2 minutes and 2 seconds, shown as
        // "00:02:02:02".
        val day = millisUntilFinished / ONE_DAY
        val hour = (millisUntilFinished - day * ONE_DAY) / ONE_HOUR
        val minute = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR) / ONE_MINUTE
        val second = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR - minute * ONE_MINUTE) / 1000

        var time: String
        // Each field is padded to two digits. The day field keeps all its digits when it exceeds
        // 99.
        time = if (day.toString().length == 1) "0$day" else day.toString()
        time += if (hour.toString().length == 1) ":0$hour" else ":$hour"
        time += if (minute.toString().length == 1) ":0$minute" else ":$minute"
        time += if (second.toString().length == 1) ":0$second" else ":$second"

        // The full prefixed string is set on each tick, so the view never mixes old and new
        // fields.
        helper.setText(R.id.tv_time2, "倒计时：$time")
    }

    override fun onFinish() {
        // Cancels the timer held by the shared ref, which is not necessarily this instance, before
        // showing the expired text.
        timer.element?.cancel()

        // This is the final write to the view, and nothing in the class updates it afterwards.
        helper.setText(R.id.tv_time2, "支付过期")
    }
}
