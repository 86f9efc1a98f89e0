/*
 * Builds and edits a day-by-day trip plan and hands it back to the caller as JSON. start() decodes
 * an existing "schedule" JSON array from the intent. When that array is empty or "[]", it instead
 * creates one TripPlanBean for each calendar day from "beginTime" to "endTime", each with one
 * blank content entry. Every row shown lives in list, which the adapter displays. onActivityResult
 * writes a picked location into one entry of one day. Confirming serializes the whole list back
 * with result code 4 under the same "schedule" key, so the caller can pass it in again later.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.TripPlanBean
import com.tallalia.amazingcircle.ui.adapter.TripPlanAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_tripplan.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class ScheduleActivity : BaseActivity(), View.OnClickListener {

    /**
     * Each element is one day, and its content holds that day's entries. Both start() and
     * onActivityResult change it in place.
     */
    private val list = ArrayList<TripPlanBean>()

    /**
     * Filled only in onActivityResult from the location result, then copied into the chosen entry.
     */
    private var address: String = ""
    private var latitude: String = ""
    private var longtitude: String = ""

    /**
     * 设置RecycleView的适配器
     */
    private val mAdapter by lazy { TripPlanAdapter(list, R.layout.item_trip) }

    /**
     * 设置RecycleView的布局管理器
     */
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }

    /**
     * 绑定布局
     */
    override fun attachLayoutRes(): Int = R.layout.activity_tripplan

    override fun initData() = Unit

    override fun initView() {

        /**设置全屏全透明*/
        ImmersionBar.with(this)
                .statusBarView(R.id.topView)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()

        /**布局设置*/
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)

        iv_finish.setOnClickListener(this)
        tv_comfirm.setOnClickListener(this)
    }

    /**
     * 初始化数据
     */
    override fun start() {
        //开始时间
        val startTime = intent.getStringExtra("beginTime") ?: ""
        //结束时间
        val endTime = intent.getStringExtra("endTime") ?: ""
        // This local is always empty, so every generated entry gets an empty address.
        val address = ""
        //获取schedule字段使用
        val schedule = intent.getStringExtra("schedule") ?: ""

        // Missing extras become empty strings, and the same coordinates are copied into every
        // generated day.
        val latitude = intent.getStringExtra("latitude") ?: ""
        val longtitude = intent.getStringExtra("longtitude") ?: ""

        //是否需要新建行程数据
        if (schedule.isEmpty() || (schedule == "[]")) {
            //获取日期间隔
            var dayList: List<String>
            // With no end time, the start day is used as both ends, which gives a single day.
            if (endTime.isEmpty()) {
                dayList = getDays(CommonUtil.mills2Date(startTime, "yyyy-MM-dd"), CommonUtil.mills2Date(startTime, "yyyy-MM-dd"))
            } else {
                dayList = getDays(CommonUtil.mills2Date(startTime, "yyyy-MM-dd"), CommonUtil.mills2Date(endTime, "yyyy-MM-dd"))
            }
            // Counts the days, so the first day's entry gets position 0, the next day's gets 1,
            // and so on.
            var index = 0
            dayList.forEach {
                val mBean = TripPlanBean()
                // Stores the result of converting the day string back through getStringToDate, as
                // text.
                mBean.year_month_day = CommonUtil.getStringToDate(it, "yyyy-MM-dd").toString()
                Logger.e("日历打印 : $it...${CommonUtil.getStringToDate(it, "yyyy-MM-dd")}")
                val mDetailBean = TripPlanBean.ContentBean()
                mDetailBean.address = if (address.isEmpty()) "" else address
                mDetailBean.start = ""
                mDetailBean.end = ""
                mDetailBean.text = ""
                mDetailBean.lat = latitude
                mDetailBean.lng = longtitude
                mDetailBean.position = index
                val detailList = arrayListOf<TripPlanBean.ContentBean>()
                detailList.add(mDetailBean)
                mBean.content = detailList
                list.add(mBean)
                index++
            }
        } else {
            //解析数据到集合
            Logger.e("数据打印 :" + schedule)
            // Each array element is decoded separately into a TripPlanBean and appended in order.
            val parser = JsonParser()
            val element = parser.parse(schedule)
            val jsonArray = element.asJsonArray
            for (user in jsonArray) {
                var userBean: TripPlanBean = Gson().fromJson(user, TripPlanBean::class.java)
                list.add(userBean)
            }
        }

        //更新界面
        mAdapter.notifyDataSetChanged()

    }

    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.tv_comfirm -> {

                Logger.e("所有数据打印:" + Gson().toJson(list))

                // Result code 4 and the "schedule" key are what the caller must check; the JSON
                // holds every day with its content.
                setResult(4, Intent().putExtra("schedule", Gson().toJson(list)))
                finish()
            }

            R.id.iv_finish -> finish()


        }

    }

    /**
     * 通过开始时间和结束时间获取所有的时间
     */
    private fun getDays(startTime: String, endTime: String): List<String> {
        // 返回的日期集合
        val days: MutableList<String> = ArrayList()

        // Both ends must match yyyy-MM-dd; if either fails to parse, the catch leaves the returned
        // list empty, so start() adds no days.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            val start = dateFormat.parse(startTime)
            val end = dateFormat.parse(endTime)

            val tempStart = Calendar.getInstance()
            tempStart.time = start

            val tempEnd = Calendar.getInstance()
            tempEnd.time = end
            // Moving the end one day forward makes the end date inclusive. For example, a start
            // three days before the end yields four strings, and equal dates yield one.
            tempEnd.add(Calendar.DATE, +1)// 日期加1(包含结束)

            // Advances one day at a time, so the list is in ascending order with no gaps.
            while (tempStart.before(tempEnd)) {
                //每次循环给days添加对应数据
                days.add(dateFormat.format(tempStart.time))
                //日期加1
                tempStart.add(Calendar.DAY_OF_YEAR, 1)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return days
    }

    /**
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     * */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only result code 2 is handled; it carries the picked address, coordinates and the
        // indexes of the entry to update.
        if (resultCode == 2) {

            address = data?.getStringExtra("address") ?: ""

            // A missing coordinate is stored as the text of -1.0.
            latitude = (data?.getDoubleExtra("latitude", -1.00)).toString()
            longtitude = (data?.getDoubleExtra("longtitude", (-1).toDouble())).toString()

            // parentPos selects the day in list, and position selects the entry inside that day's
            // content.
            val position = data?.getIntExtra("position", -1)
            val parentPos = data?.getIntExtra("parentPos", -1)

            // A position of -1 means no entry was chosen, and nothing is changed.
            if (position != -1) {
                list[parentPos!!].content[position!!].lng = longtitude
                list[parentPos].content[position].lat = latitude
                list[parentPos].content[position].address = address

                Logger.e("回调 .. 更新行程数据" + parentPos + ".." + position + ".." + longtitude + ".." + latitude + ".." + address)

                //刷新列表
                mAdapter.notifyDataSetChanged()
            }

        }

    }
}
