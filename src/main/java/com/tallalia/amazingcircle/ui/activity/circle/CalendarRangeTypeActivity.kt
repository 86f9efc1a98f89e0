/*
 * Lets the user pick an event date range and returns it to the caller as second-based timestamps
 * under result code 0x1. On submit, the selected dates are snapped to local midnight by formatting
 * them as "yyyy/MM/dd" and parsing them back. The end time is the midnight after the last day,
 * minus one second. A start earlier than now minus one day is refused.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.applikeysolutions.cosmocalendar.view.CalendarView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar

class CalendarRangeTypeActivity : BaseActivity(),View.OnClickListener {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_calendar
    }

    override fun initData() {
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f).navigationBarDarkIcon(true, 0.2f).init()
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = "活动时间"
    }

    override fun start() {
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @SuppressLint("SimpleDateFormat")
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_submit->{
                // Now minus 86400 seconds. For example, at 10:00 this is 10:00 yesterday, so
                // today's midnight still passes the start check.
                val todayTimeStamp = (System.currentTimeMillis()/1000 - 86400)
                var startTime : Long
                var endTime : Long
                val list = findViewById<CalendarView>(R.id.calendarView).selectedDates
                when(list.size){
                    0 ->{
                        "请选择日期".showToast()
                        return
                    }
                    // A single day spans from its midnight to the next midnight minus 1. For a
                    // midnight value S, the end is S+86399.
                    1 ->{
                        startTime = CommonUtil.getStringToDate(CommonUtil.mills2Date((list[0].timeInMillis/1000).toString(),"yyyy/MM/dd"),"yyyy/MM/dd")
                        endTime = CommonUtil.getStringToDate(CommonUtil.mills2Date((startTime+86400).toString(),"yyyy/MM/dd"),"yyyy/MM/dd") - 1
                    }
                    else ->{
                        // With several dates, only the first and last entries of selectedDates set
                        // the range.
                        startTime = CommonUtil.getStringToDate(CommonUtil.mills2Date((list[0].timeInMillis/1000).toString(),"yyyy/MM/dd"),"yyyy/MM/dd")
                        endTime = CommonUtil.getStringToDate(CommonUtil.mills2Date((list[list.size - 1].timeInMillis/1000 + 86400).toString(),"yyyy/MM/dd"),"yyyy/MM/dd") - 1
                    }
                }
                if (startTime < todayTimeStamp){
                    "开始时间不能小于当前时间".showToast()
                }else{
                    // Both values are sent as strings in seconds under the begintime and endtime
                    // extras.
                    setResult(0x1,Intent().putExtra("begintime","$startTime")
                            .putExtra("endtime","$endTime"))
                    finish()
                }
            }
            R.id.iv_finish ->{
                finish()
            }
        }
    }
}
