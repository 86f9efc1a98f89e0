/*
 * Shows the time left in R.id.tv_time3 of one list item and the expiry text when it ends. The
 * platform invokes onTick about every countDownInterval ms, and each call formats from scratch
 * with no stored state. onFinish runs once, and at that point the CountDownTimer held in the
 * shared timer Ref, if any, is cancelled.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import kotlin.jvm.internal.Ref

/**
 * Writes the remaining time as DD:HH:MM:SS into one view of helper, then the expiry text once time
 * runs out.
 */
class BunkDetailCountDownTimer22(
        private val helper: BaseViewHolder,
        private val timer: Ref.ObjectRef<CountDownTimer?>,
        private val timeMills: Ref.LongRef,
        millisInFuture: Long,
        countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // Each unit takes what the larger units leave. For example, 90061000 ms shows as
        // 01:01:01:01. Seconds round down, so 1999 ms shows 01.
        val days: Long = millisUntilFinished / (24 * 60 * 60 * 1000)
        // Hours never exceed 23, because 24 of them would already count as a day; 86399000 ms
        // gives 0 days and 86399000 / 3600000 = 23.
        val hours: Long = (millisUntilFinished - days * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)
        val minutes: Long = (millisUntilFinished - days * (24 * 60 * 60 * 1000) - hours * (60 * 60 * 1000)) / (60 * 1000)
        val seconds: Long = (millisUntilFinished - days * (24 * 60 * 60 * 1000) - hours * (60 * 60 * 1000) - minutes * (60 * 1000)) / 1000
        var message = ""

        // 24 * 60 * 60 * 1000 一天的毫秒数
        // 60 * 60 * 1000 一小时的毫秒数

        message += if (days.toString().length == 1) {
            "0$days"
        } else {
            // Days have no upper bound, so 100 days prints three digits.
            days.toString()
        }


        message += if (hours.toString().length == 1) {
            ":0$hours"
        } else {
            ":$hours"
        }


        // For 86399000 ms the minutes and seconds are both 59, already two digits, so the text is
        // 00:23:59:59.
        message += if (minutes.toString().length == 1) {
            ":0$minutes"
        } else {
            ":$minutes"
        }
        message += if (seconds.toString().length == 1) {
            ":0$seconds"
        } else {
            ":$seconds"
        }
        helper.setText(R.id.tv_time3, "倒计时：$message")
    }

    override fun onFinish() {
        // No call is made when the shared ref holds null.
        timer.element?.cancel()
        helper.setText(R.id.tv_time3,"支付过期")
    }

}
