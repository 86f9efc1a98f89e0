/*
 * A countdown that formats the time left into one view of a view holder on every tick. The
 * remaining milliseconds come from CountDownTimer, which was built with millisInFuture and
 * countDownInterval. onFinish cancels the timer in the shared Ref passed in by the caller and
 * writes the expiry text.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import kotlin.jvm.internal.Ref

/**
 * Same countdown, writing to R.id.tv_time_pay3. On each tick the text shows days, hours, minutes
 * and seconds left.
 */
class BunkDetailCountDownTimer15(val helper: BaseViewHolder, val timer: Ref.ObjectRef<CountDownTimer?>, val timeMills: Ref.LongRef, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // All three unit sizes fit in Int, the largest being 86,400,000. Arithmetic with the Long
        // remainder is done in Long.
        val ONE_DAY = (1000 * 60 * 60 * 24)
        val ONE_HOUR = (1000 * 60 * 60)
        val ONE_MINUTE = (1000 * 60)

        // Each value is the remainder after the larger units. For example, 90061000 ms gives
        // "01:01:01:01".
        val day = millisUntilFinished / ONE_DAY
        val hour = (millisUntilFinished - day * ONE_DAY) / ONE_HOUR
        val minute = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR) / ONE_MINUTE
        val second = (millisUntilFinished - day * ONE_DAY - hour * ONE_HOUR - minute * ONE_MINUTE) / 1000

        var time: String
        // Single digits get a leading zero. Days of 100 or more are shown in full.
        time = if (day.toString().length == 1) "0$day" else day.toString()
        time += if (hour.toString().length == 1) ":0$hour" else ":$hour"
        time += if (minute.toString().length == 1) ":0$minute" else ":$minute"
        time += if (second.toString().length == 1) ":0$second" else ":$second"

        // Each tick rewrites the whole text, and with a 1000 ms interval the seconds field moves
        // once per call.
        helper.setText(R.id.tv_time_pay3, "倒计时：$time")
    }

    override fun onFinish() {
        // Cancels the timer held by the shared ref, then switches the view to the expired message.
        timer.element?.cancel()

        // The expiry text then stays, since no other method here writes to the view.
        helper.setText(R.id.tv_time_pay3, "支付过期")
    }
}
