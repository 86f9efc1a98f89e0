/*
 * A countdown that keeps a count-down view of the holder current. CountDownTimer, built from
 * millisInFuture and countDownInterval, calls onTick with the time left, and the method formats it
 * as padded fields. onFinish cancels the timer held in the caller's Ref and shows the expiry text.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import kotlin.jvm.internal.Ref

/**
 * Same countdown, writing to R.id.tv_count_down. Each tick splits the remaining time into days,
 * hours, minutes and seconds.
 */
class BunkDetailCountDownTimer18(val helper: BaseViewHolder, val timer: Ref.ObjectRef<CountDownTimer?>, val timeMills: Ref.LongRef, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // ONE_DAY is 86,400,000, which fits in an Int. The Long remaining time makes every later
        // subtraction and division Long.
        val ONE_DAY = (1000 * 60 * 60 * 24)
        val ONE_HOUR = (1000 * 60 * 60)
        val ONE_MINUTE = (1000 * 60)

        // For example, 45296000 ms gives 0 days, 12 hours, 34 minutes and 56 seconds, shown as
        // "00:12:34:56".
        val day = millisUntilFinished / ONE_DAY
        val hour = (millisUntilFinished - day * ONE_DAY) / ONE_HOUR
        val minute = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR) / ONE_MINUTE
        val second = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR - minute * ONE_MINUTE) / 1000

        var time: String
        // Single-digit fields are zero-padded. Day counts above 99 print in full.
        time = if (day.toString().length == 1) "0$day" else day.toString()
        time += if (hour.toString().length == 1) ":0$hour" else ":$hour"
        time += if (minute.toString().length == 1) ":0$minute" else ":$minute"
        time += if (second.toString().length == 1) ":0$second" else ":$second"

        // Each tick replaces the entire text, so the view only shows the most recent remainder.
        helper.setText(R.id.tv_count_down, "倒计时：$time")
    }

    override fun onFinish() {
        // Cancels the timer stored in the shared ref before the expired text replaces the
        // countdown.
        timer.element?.cancel()

        // This is the last text this class puts in the view.
        helper.setText(R.id.tv_count_down, "支付过期")
    }
}
