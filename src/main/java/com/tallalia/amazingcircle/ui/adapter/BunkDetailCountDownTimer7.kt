/*
 * Runs the same countdown display as the other countdown timers, but writes into the tv_time_pay
 * view of the bound row. On every tick, the remaining milliseconds become a fixed prefix followed
 * by DD:HH:MM:SS. On finish, the timer stored in the shared reference cell is cancelled and the
 * view shows a fixed expiry message instead of a time.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import kotlin.jvm.internal.Ref

class BunkDetailCountDownTimer7 (
    private val helper: BaseViewHolder,
    private val timer: Ref.ObjectRef<CountDownTimer>,
    private val timeMills: Ref.LongRef,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(
    millisInFuture,
    countDownInterval
) {


    override fun onTick(millisUntilFinished: Long) {
        // For example, 3725000 ms is 0 days, then 1 hour (3600000), then 2 minutes from the
        // remaining 125000, then 5 seconds, giving 00:01:02:05.
        val day = millisUntilFinished / (60 * 60 * 24 * 1000)
        val hour = (millisUntilFinished - day * (60 * 60 * 24 * 1000)) / (60 * 60 * 1000)
        val minute = (millisUntilFinished - day * (60 * 60 * 24 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000)
        // Seconds are truncated by integer division, so any time under 1000 ms reads 00:00:00:00
        // until onFinish replaces the text.
        val second =
            (millisUntilFinished - day * (60 * 60 * 24 * 1000) - hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000
        var stringBuilder = if (day.toString().length == 1) StringBuilder("0$day") else
            StringBuilder("$day")
        stringBuilder = if (hour.toString().length == 1) stringBuilder.append(":").append("0$hour") else
            stringBuilder.append(":").append(hour)
        stringBuilder = if (minute.toString().length == 1) stringBuilder.append(":").append("0$minute") else
            stringBuilder.append(":").append(minute)
        stringBuilder = if (second.toString().length == 1) stringBuilder.append(":").append("0$second") else
            stringBuilder.append(":").append(second)
        helper.setText(R.id.tv_time_pay, "倒计时：$stringBuilder")
    }

    override fun onFinish() {
        // The cell is read at finish time, so it cancels whichever timer was stored there last.
        timer.element?.cancel()
        helper.setText(R.id.tv_time_pay, "支付过期")
    }

}
