/*
 * Shows a payment countdown in the tv_time2 view of one list row, driven by the platform
 * CountDownTimer callbacks. Each tick rewrites the text as a zero-padded day:hour:minute:second
 * string after a fixed prefix. When time runs out, onFinish cancels whatever timer the shared
 * reference cell holds and swaps in a fixed expiry message. The owning adapter supplies the row
 * holder and the reference cells.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import kotlin.jvm.internal.Ref

class BunkDetailCountDownTimer6(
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
        // Each unit is found by first subtracting all larger units, then dividing. For example,
        // 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, shown as 01:01:01:01.
        val day = millisUntilFinished / (60 * 60 * 24 * 1000)
        val hour = (millisUntilFinished - day * (60 * 60 * 24 * 1000)) / (60 * 60 * 1000)
        val minute = (millisUntilFinished - day * (60 * 60 * 24 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000)
        val second =
            (millisUntilFinished - day * (60 * 60 * 24 * 1000) - hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000
        // A one-digit value gets a leading zero. A day count of 100 or more prints in full, so the
        // first field can be wider than two digits.
        var stringBuilder = if (day.toString().length == 1) StringBuilder("0$day") else
            StringBuilder("$day")
        stringBuilder = if (hour.toString().length == 1) stringBuilder.append(":").append("0$hour") else
            stringBuilder.append(":").append(hour)
        stringBuilder = if (minute.toString().length == 1) stringBuilder.append(":").append("0$minute") else
            stringBuilder.append(":").append(minute)
        stringBuilder = if (second.toString().length == 1) stringBuilder.append(":").append("0$second") else
            stringBuilder.append(":").append(second)
        helper.setText(R.id.tv_time2, "倒计时：$stringBuilder")
    }

    override fun onFinish() {
        // If the reference cell holds null, the null-checked call skips cancel and only the text
        // changes.
        timer.element?.cancel()
        helper.setText(R.id.tv_time2, "支付过期")
    }

}
