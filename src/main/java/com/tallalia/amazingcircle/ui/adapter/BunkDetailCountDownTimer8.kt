/*
 * Counts down toward payment expiry in the tv_time_pay2 view of a single row. CountDownTimer calls
 * onTick at each interval, and onTick formats the time left as zero-padded days, hours, minutes
 * and seconds behind a fixed prefix. When the countdown ends, onFinish cancels the timer held in
 * the shared reference cell and shows a fixed expiry message.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import kotlin.jvm.internal.Ref

class BunkDetailCountDownTimer8 (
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
        // For example, 172800000 ms is exactly 2 days with nothing left over, so the output is
        // 02:00:00:00.
        val day = millisUntilFinished / (60 * 60 * 24 * 1000)
        val hour = (millisUntilFinished - day * (60 * 60 * 24 * 1000)) / (60 * 60 * 1000)
        val minute = (millisUntilFinished - day * (60 * 60 * 24 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000)
        val second =
            (millisUntilFinished - day * (60 * 60 * 24 * 1000) - hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000
        // The digit count of each value decides the padding, so 7 becomes 07 while 12 stays
        // unchanged.
        var stringBuilder = if (day.toString().length == 1) StringBuilder("0$day") else
            StringBuilder("$day")
        stringBuilder = if (hour.toString().length == 1) stringBuilder.append(":").append("0$hour") else
            stringBuilder.append(":").append(hour)
        stringBuilder = if (minute.toString().length == 1) stringBuilder.append(":").append("0$minute") else
            stringBuilder.append(":").append(minute)
        stringBuilder = if (second.toString().length == 1) stringBuilder.append(":").append("0$second") else
            stringBuilder.append(":").append(second)
        helper.setText(R.id.tv_time_pay2, "倒计时：$stringBuilder")
    }

    override fun onFinish() {
        // The null-checked cancel does nothing when the reference cell is empty.
        timer.element?.cancel()
        helper.setText(R.id.tv_time_pay2, "支付过期")
    }

}
