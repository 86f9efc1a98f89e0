/*
 * Binds each day of a trip plan into a list row: the date, plus a nested list of that day's
 * entries shown through its own adapter. The nested list has an add footer. Tapping it appends a
 * blank entry to that day, with its location copied from the first day's first entry, then rebinds
 * the whole outer list.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.TripPlanBean
import com.tallalia.amazingcircle.utils.CommonUtil
import com.google.gson.Gson
import com.orhanobut.logger.Logger

/*****************************************************
 *  行程计划适配器
 */
class TripPlanAdapter(datas: List<TripPlanBean>, layoutId:Int) : BaseQuickAdapter<TripPlanBean, BaseViewHolder>(layoutId,datas) {

    override fun convert(helper: BaseViewHolder?, item: TripPlanBean) {
            if (helper == null) return
            // The row is kept out of recycling, so each bind builds a fresh nested adapter and
            // footer for it.
            helper!!.setIsRecyclable(false)
            helper!!.setText(R.id.tv_time, CommonUtil.mills2Date(item.year_month_day, "MM月dd日"))

            // The nested adapter receives this day's content list and the row position at bind
            // time.
            var tripPlanDetailAdapter = TripPlanDetailAdapter(item.content, R.layout.item_trip_detail,helper.layoutPosition)
          var footerView = View.inflate(mContext,R.layout.item_footer_addtrip,null)
            tripPlanDetailAdapter.addFooterView(footerView)
            val rv=helper.getView<RecyclerView>(R.id.rv)

            rv.layoutManager= LinearLayoutManager(mContext)
            rv.itemAnimator=DefaultItemAnimator()
            rv.setHasFixedSize(true)
            rv.adapter=tripPlanDetailAdapter

        // New entries default to the location of the first entry of the first day
       var mAddress=""
        var mLat=""
        var mLng=""
       // If there are no days, the first day has no entries, or its first address is empty, the
       // new entry's address, lat and lng all stay empty strings.
       if(data.size>0){
           if(data[0].content.size>0){
               if(data[0].content[0].address.length>0){
                   mAddress=data[0].content[0].address
                   mLat=data[0].content[0].lat
                   mLng=data[0].content[0].lng
               }
           }
       }

        val rl_add = footerView.findViewById<RelativeLayout>(R.id.rl_add)
        rl_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The row position is read when the footer is clicked, not when the row was bound,
                // so the entry is added to whichever day the row holds now.
                var itemDetail= data[helper!!.layoutPosition].content
                var detailBean=TripPlanBean.ContentBean()
                detailBean.start=""
                detailBean.end=""
                detailBean.text=""
                detailBean.address=mAddress
                detailBean.lat=mLat
                detailBean.lng=mLng
                detailBean.position=helper!!.layoutPosition
                Logger.e("增加行程多条数据打印:"+Gson().toJson(data))
                itemDetail.add(detailBean)
                // A full refresh rebinds every row, which rebuilds the nested adapters so the new
                // entry appears.
                notifyDataSetChanged()
            }
        })







    }
}
