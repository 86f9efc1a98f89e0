/*
 * Binds one day's editable trip entries. Each row shows a title field, an address and a time
 * range, and edits flow straight back into the bound ContentBean and the adapter's data list. Text
 * watchers are stored as view tags so each rebind can detach the previous pair before it sets new
 * text. Tapping the time opens a bottom sheet with two half-hour wheels, and only a validated pair
 * is stored. Deleting removes the row and rebinds the list. Tapping the address asks for coarse
 * location permission and then starts LocationActivity for a result with request code 2.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.contrarywind.view.WheelView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.TripPlanBean
import com.tallalia.amazingcircle.ui.activity.circle.LocationActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

class TripPlanDetailAdapter(datas: List<TripPlanBean.ContentBean>, layoutId: Int, parentPos: Int) : BaseQuickAdapter<TripPlanBean.ContentBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: TripPlanBean.ContentBean) {
        if (helper == null) return

        // The watcher attached in an earlier bind is stored as a tag keyed by the view's own id,
        // which lets it be found and removed below.
        val et_plan_title = helper.getView<EditText>(R.id.et_plan_title)
        val tv_address = helper.getView<TextView>(R.id.tv_address)
        (et_plan_title.getTag(R.id.et_plan_title) as? TextWatcher)?.let { et_plan_title.removeTextChangedListener(it) }
        (tv_address.getTag(R.id.tv_address) as? TextWatcher)?.let { tv_address.removeTextChangedListener(it) }

        helper.setText(R.id.et_plan_title, item.text)
                .setText(R.id.tv_address, item.address)
                .setText(R.id.tv_trip, "行程")

        // The watchers from the previous bind are removed before the text is set, so only the
        // watchers for the item that is bound now write into it.
        et_plan_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every keystroke copies the whole text into the captured item and into the data entry
            // at the holder's current layout position.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                item.text = s.toString()
                data[helper.layoutPosition].text = s.toString()
            }

        }.also { et_plan_title.setTag(R.id.et_plan_title, it) })

        tv_address.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Same pattern as the title watcher: it keeps address in sync whenever the text of
            // tv_address changes.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                item.address = s.toString()
                data[helper.layoutPosition].address = s.toString()
            }
        }.also { tv_address.setTag(R.id.tv_address, it) })


        // A range is shown only when both ends are set, so start "9:00" and end "10:30" display
        // "9:00-10:30". If either end is empty, the placeholder prompt is shown instead.
        if (item.start.isNotEmpty() && item.end.isNotEmpty()) {
            helper.setText(R.id.tv_choose_time, "${item.start}-${item.end}")
            data.get(helper.layoutPosition).start = item.start
            data.get(helper.layoutPosition).end = item.end
        } else {
            helper.setText(R.id.tv_choose_time, "设置行程时间段")
        }
        helper.setOnClickListener(R.id.tv_choose_time, View.OnClickListener {
            val mActivity = mContext as Activity
            val contentView = View.inflate(mActivity, R.layout.dialog_selecttime, null)
            val tv_confirm = contentView.findViewById<TextView>(R.id.tv_confirm)
            val wv_start_hour = contentView.findViewById<WheelView>(R.id.wv_start_hour)
            val wv_end_hour = contentView.findViewById<WheelView>(R.id.wv_end_hour)

            // Both defaults match the wheels' initial index 16, which is "8:00" in strList, so
            // confirming without scrolling stores 8:00-8:00.
            var startTime = "8:00"
            var endTime = "8:00"
            //赋值开始时间
            val list_num1 = java.util.ArrayList<String>()
            //赋值结束时间
            val list_num2 = java.util.ArrayList<String>()

            // Holds 48 half-hour slots from 0:00 to 23:30, and an index from either wheel maps
            // directly into this array.
            val strList = arrayOf("0:00", "0:30", "1:00", "1:30", "2:00", "2:30", "3:00", "3:30", "4:00", "4:30", "5:00", "5:30", "6:00", "6:30", "7:00", "7:30", "8:00", "8:30", "9:00", "9:30", "10:00", "10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30", "14:00", "14:30", "15:00", "15:30", "16:00", "16:30", "17:00", "17:30", "18:00", "18:30", "19:00", "19:30", "20:00", "20:30", "21:00", "21:30", "22:00", "22:30", "23:00", "23:30")
            for (i in strList) {
                list_num1.add(i)
                list_num2.add(i)
            }

            wv_start_hour.adapter = ArrayWheelAdapter<String>(list_num1)
            wv_start_hour.setCurrentItem(16)
            // The selection only updates the local startTime; item stays unchanged until the
            // confirm tap passes validation.
            wv_start_hour.setOnItemSelectedListener {
                startTime = strList.get(it)
            }
            wv_end_hour.adapter = ArrayWheelAdapter<String>(list_num2)
            wv_end_hour.setCurrentItem(16)
            wv_end_hour.setOnItemSelectedListener {
                endTime = strList.get(it)
            }

            // A new dialog is built on every tap. Touching outside it closes it and discards the
            // pending wheel selection.
            val dialog = Dialog(mActivity, R.style.ActionSheetDialogStyle)
            CommonUtil.removeSelfFromParent(contentView)
            dialog.setContentView(contentView)
            CommonUtil.setDialogWidth(dialog, mActivity)
            val dialogWindow = dialog.window
            dialogWindow?.setGravity(Gravity.BOTTOM)
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
            // item.start and item.end are assigned only after validation passes.
            tv_confirm?.setOnClickListener {
                // Removing the colon turns each time into a comparable integer, e.g. "9:30"
                // becomes 930 and "10:00" becomes 1000. Equal times pass this check, so a range
                // such as 8:00-8:00 is accepted.
                if (startTime.replace(":", "").toInt() > endTime.replace(":", "").toInt()) {
                    showToast("开始时间不能大于结束时间")
                } else {
                    item.start = startTime
                    item.end = endTime
                    helper.setText(R.id.tv_choose_time, startTime + "-" + endTime)
                    dialog.dismiss()
                }
            }
        })

        // The row removed is the one at the holder's current layout position, not the position it
        // had when it was bound.
        helper.setOnClickListener(R.id.tv_del, View.OnClickListener {
            // notifyDataSetChanged rebinds every row, which also replaces the text watchers on each
            // row.
            data.removeAt(helper.layoutPosition)
            this.notifyDataSetChanged()
            Logger.e("当前数据: ${Gson().toJson(data)}")
        })

        helper.setOnClickListener(R.id.tv_address, View.OnClickListener {
            val activity = mContext as AppCompatActivity
            //请求位置信息的权限
            val rxPermissions = RxPermissions(activity)
            // The activity is launched only when the permission is granted, and it receives this
            // row's position and item.position as extras. A denial shows a toast, and an error
            // from the request is only logged.
            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(object : Consumer<Boolean> {
                override fun accept(t: Boolean) {
                    if (t) {
                        (mContext as AppCompatActivity).startActivityForResult(Intent(mContext, LocationActivity::class.java)
                                .putExtra("position", helper.layoutPosition)
                                .putExtra("parentPos", item.position)
                                , 2)
                    } else {
                        showToast("暂未授权")
                    }
                }

            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    Logger.e("onError :", t.toString())
                }

            })
        })
    }
}
