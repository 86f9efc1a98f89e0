/*
 * Lets the user pick one deadline date and returns it in seconds under result code 0x5 with the
 * "limitTime" extra. The date must be no earlier than now minus one day and no later than the
 * event end passed in by the caller. Unlike the range picker, the chosen date is not snapped to
 * midnight.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.applikeysolutions.cosmocalendar.view.CalendarView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar

class CalendarSingleTypeActivity : BaseActivity(),View.OnClickListener {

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
        findViewById<TextView>(R.id.tv_title).text = "截止时间"
    }

    override fun start() {
        // single-date selection
        findViewById<CalendarView>(R.id.calendarView).selectionType = 0
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish ->{
                finish()
            }
            R.id.tv_submit->{
                // The caller must pass endTime as a numeric string in seconds, because it is
                // compared with limitTime through toLong.
                val endTime = intent.getStringExtra("endTime") ?: ""
                val todayTimeStamp = (System.currentTimeMillis()/1000 - 86400)
                // If more than one date were ever selected, this stays 0 and fails the today check
                // below.
                var limitTime = 0L
                val dates = findViewById<CalendarView>(R.id.calendarView).selectedDates
                when(dates.size){
                    0 ->{
                        "请选择日期".showToast()
                        return
                    }
                    1 ->{
                        // Uses the calendar's time for the date directly, divided to seconds.
                        limitTime = dates[0].timeInMillis/1000
                    }
                }
                // Same rule as the range picker: any time within the last 86400 seconds, or later,
                // is accepted.
                if (limitTime < todayTimeStamp){
                    "截止日期不能早于今天!".showToast()
                    return
                }
                if (limitTime > endTime.toLong()){
                    "截止日期不能超过活动结束时间!".showToast()
                    return
                }
                setResult(0x5,Intent().putExtra("limitTime","$limitTime"))
                finish()
            }
        }
    }
}
