/*
 * Binds each day of an event schedule into a row that has a numbered day header, the first address
 * found in that day's items, and a nested list of those items. The day number comes from the row's
 * position and the date from year_month_day. A fresh EventDetail_TripPlan_DetailPreviewAdapter is
 * attached to the row's inner RecyclerView on every bind, or an empty-state view is shown when the
 * day has no items.
 */
package com.tallalia.amazingcircle.ui.adapter

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tencent.bugly.crashreport.CrashReport

class EventDetail_TripPlanAdapter(datas: List<EventDetailBean.DataBean.ScheduleBean>, layoutId: Int) :

    BaseQuickAdapter<EventDetailBean.DataBean.ScheduleBean, BaseViewHolder>(layoutId, datas) {


    override fun convert(helper: BaseViewHolder?, item: EventDetailBean.DataBean.ScheduleBean) {
        if(helper!=null){

            try {


                // Days below ten get a zero pad: position 0 gives "DAY01", 8 gives "DAY09" and 9
                // gives "DAY10". The date is then added in "(MM/dd)" form, so the numbering
                // follows list order.
                if(helper.layoutPosition<9){
                    helper.setText(R.id.tv_day,"DAY0" + (helper.layoutPosition + 1) + CommonUtil.mills2Date(item.year_month_day,"(MM/dd)"))

                }else{

                    helper.setText(R.id.tv_day,"DAY" + (helper.layoutPosition + 1) + CommonUtil.mills2Date(item.year_month_day,"(MM/dd)"))
                }


            }catch (e:Exception){
                // A failure while formatting the header is reported to Bugly and binding
                // continues. In that case the header keeps whatever text the recycled view last
                // held.
                CrashReport.postCatchedException(e)
            }


            //查看是否有地址
            helper.setVisible(R.id.iv_location,false)
            // The location view is cleared before the loop, so a recycled row shows no address
            // when none of this day's items has one.
            helper.setText(R.id.tv_location,"")
            for (o in item.content) {

                // Only the first item with a non-empty address is shown. The break stops later
                // items from overwriting it.
                if(!o.address.equals("")){


                    helper.setVisible(R.id.iv_location,true)

                    helper.setText(R.id.tv_location,o.address)


                    break
                }
            }

            //控制view显示
            val recyclerView: RecyclerView

            recyclerView = helper.getView(R.id.recyclerView)

            // setGone(id, false) uses GONE, so the hidden view takes no space. With no items the
            // inner list collapses and the no-data view shows in its place.
            if (item.content.size > 0) {
                helper.setGone(R.id.rl_nodata, false)
                helper.setVisible(R.id.recyclerView, true)
            } else {
                helper.setVisible(R.id.rl_nodata, true)
                helper.setGone(R.id.recyclerView, false)

            }


            // The inner adapter and layout manager are rebuilt on every bind, so the nested list
            // always reflects this row's own content list.
            val mAdapter = EventDetail_TripPlan_DetailPreviewAdapter(
                item.content,
                R.layout.item_trip_detail_preview
            )

            recyclerView.layoutManager =
                LinearLayoutManager(mContext)

            recyclerView.itemAnimator = DefaultItemAnimator()

            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = mAdapter


        }
    }


}
