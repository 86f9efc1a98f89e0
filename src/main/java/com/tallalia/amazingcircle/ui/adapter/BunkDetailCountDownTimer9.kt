/*
 * Updates the tv_time_pay2 view of one row with a running countdown, the same view the eighth
 * countdown timer writes to. Each tick breaks the remaining milliseconds into days, hours, minutes
 * and seconds, pads each to two digits, and sets the prefixed text. At the end, onFinish cancels
 * the timer in the shared reference cell and shows a fixed expiry message.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import kotlin.jvm.internal.Ref

class BunkDetailCountDownTimer9 (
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
        // For example, 59000 ms has no whole days, hours or minutes, so only the seconds field is
        // filled, giving 00:00:00:59.
        val day = millisUntilFinished / (60 * 60 * 24 * 1000)
        val hour = (millisUntilFinished - day * (60 * 60 * 24 * 1000)) / (60 * 60 * 1000)
        val minute = (millisUntilFinished - day * (60 * 60 * 24 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000)
        val second =
            (millisUntilFinished - day * (60 * 60 * 24 * 1000) - hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000
        // Each padded field is appended in order, with a colon before every field after the first.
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
        // If the cell is null, cancel is skipped, but the expiry text is still set.
        timer.element?.cancel()
        helper.setText(R.id.tv_time_pay2, "支付过期")
    }

}
