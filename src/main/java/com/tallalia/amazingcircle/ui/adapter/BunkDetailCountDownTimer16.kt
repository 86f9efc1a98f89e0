/*
 * A payment countdown tied to one text view of a view holder. CountDownTimer calls onTick at each
 * interval with the milliseconds left, and the method converts them to a padded string. onFinish
 * cancels whatever the caller's timer Ref holds and then sets the expiry text.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import kotlin.jvm.internal.Ref

/**
 * Same countdown, writing to R.id.tv_time3. The remaining milliseconds become a DD:HH:MM:SS string
 * on each tick.
 */
class BunkDetailCountDownTimer16(val helper: BaseViewHolder, val timer: Ref.ObjectRef<CountDownTimer?>, val timeMills: Ref.LongRef, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // ONE_DAY is 86,400,000, which Int can hold. The unit arithmetic becomes Long through
        // millisUntilFinished.
        val ONE_DAY = (1000 * 60 * 60 * 24)
        val ONE_HOUR = (1000 * 60 * 60)
        val ONE_MINUTE = (1000 * 60)

        // Hours, minutes and seconds are remainders, so they stay below 24, 60 and 60. For
        // example, 3661000 ms gives "00:01:01:01".
        val day = millisUntilFinished / ONE_DAY
        val hour = (millisUntilFinished - day * ONE_DAY) / ONE_HOUR
        val minute = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR) / ONE_MINUTE
        val second = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR - minute * ONE_MINUTE) / 1000

        var time: String
        // Padding only adds a zero to one-digit values. The day field is unbounded.
        time = if (day.toString().length == 1) "0$day" else day.toString()
        time += if (hour.toString().length == 1) ":0$hour" else ":$hour"
        time += if (minute.toString().length == 1) ":0$minute" else ":$minute"
        time += if (second.toString().length == 1) ":0$second" else ":$second"

        // The view's text is replaced completely on each tick, so only the latest remainder is
        // visible.
        helper.setText(R.id.tv_time3, "倒计时：$time")
    }

    override fun onFinish() {
        // Cancels whatever timer the shared ref holds before the expired text is shown.
        timer.element?.cancel()

        // This class writes nothing to the view after this line.
        helper.setText(R.id.tv_time3, "支付过期")
    }
}
