/*
 * Counts down and, on each tick, writes the remaining time into a row's tv_time view as
 * zero-padded day, hour, minute and second fields joined with no separator. On finish, it cancels
 * whatever timer the shared ObjectRef currently holds.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer

import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R

import kotlin.jvm.internal.Ref

/**
 * The helper supplies the row whose tv_time is updated. The timer ref is a shared holder read only
 * in onFinish.
 */
class PlaneCountDownTimer(var helper: BaseViewHolder, var timer:Ref.ObjectRef<CountDownTimer?>,var timeMills: Ref.LongRef, millisInFuture: Long,
                          countDownInterval: Long) :CountDownTimer(millisInFuture, countDownInterval){
    //倒计时逻辑

    override fun onTick(millisUntilFinished: Long) {

        // Example: 93784000 ms splits into 1 day, 2 hours, 3 minutes and 4 seconds.
        var day : Long = millisUntilFinished / (1000 * 60 * 60 * 24)
        var hour : Long = (millisUntilFinished - day * (1000 * 60 * 60 * 24)) / (1000* 60 * 60)
        var minute : Long = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000* 60)
        var second: Long = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) -minute*(1000*60))/1000

        var time =""

        // Each single-digit field gets a leading zero, so the example above shows "01020304". A
        // day count above 99 keeps all of its digits.
        if(day.toString().length == 1){
            time = "0${day}"
        }else{
            time = "$day"
        }

        if(hour.toString().length == 1){
            time += "0${hour}"
        }else{
            time += "$hour"
        }

        if(minute.toString().length == 1){
            time += "0${minute}"
        }else{
            time += minute
        }

        if(second.toString().length == 1){
            time += "0${second}"
        }else{
            time += second
        }


        helper?.setText(R.id.tv_time,"倒计时：${time}")
    }

    override fun onFinish() {
        // A null element means nothing is cancelled.
        timer.element?.cancel()
    }
}
