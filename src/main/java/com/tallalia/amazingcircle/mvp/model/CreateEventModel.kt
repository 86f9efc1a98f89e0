/*
 * Wraps the service calls behind creating and editing an event: one poster fetch, one detail
 * fetch, three publish variants and three matching edit variants. Each method forwards its
 * arguments unchanged and in order, then applies SchedulerUtils.ioToMain(); nothing is checked or
 * stored here, and no method subscribes. The variants differ in their pricing fields: a single
 * price, a tickets string with isfree, or fixfee, perflowfee, minnum and perprofit alongside
 * price. The edit variants put messageId first and leave out is_apply and items.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.CreateActivitySuccessBean
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class CreateEventModel : BaseModel() {
    /**
     * Uses messagePoster, not the groupPoster call that CreateCommunityModel makes.
     */
    fun getPoster(): Observable<GroupPosterBean> {
        return RetrofitManager.service.messagePoster()
                .compose(SchedulerUtils.ioToMain())
    }

    fun getEventDetailInfo(messageId: Int): Observable<EventDetailBean> {
        // Uses the same fixed zeros for the last two arguments as
        // CreateBoardModel.getEventDetailInfo, so changing them here does not change that copy.
        return RetrofitManager.service.eventDetail(messageId,0,0)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 发布活动
     */
    fun submitEvent(images: String,title: String, begintime: String, endtime: String, deadtime: String,address: String,
                    lng: String, lat: String, mode: Int,price: String,maxnum: Int, content: String,
                    schedule: String,type: Int ,group_ids: String,category: Int, foodPrice:String, rooms:String,
                    contactname: String, contactphone: String, group_label_ids: String, is_group_audit: Int, is_apply: Int,items: String)
            : Observable<CreateActivitySuccessBean> {
        // Twenty-four arguments, most of them String, are passed straight through by position.
        // Swapping neighbours such as lng and lat, or contactname and contactphone, would still
        // compile, so this order must match the service method exactly.
        return RetrofitManager.service.submitEvent(images, title, begintime, endtime, deadtime, address,
                lng, lat, mode, price, maxnum, content, schedule, type, group_ids,category,
                foodPrice, rooms, contactname, contactphone,group_label_ids,is_group_audit, is_apply,items)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 发布门票活动
     */
    fun submitTicketsEvent(images: String,title: String, begintime: String, endtime: String, deadtime: String,address: String,
                    lng: String, lat: String,mode: Int,tickets:String,maxnum: Int, content: String,
                     schedule: String,type: Int ,group_ids: String,category: Int, foodPrice:String, rooms:String,
                     contactname: String, contactphone: String,isfree: Int,group_label_ids: String, is_group_audit: Int, is_apply: Int,items: String)
            :Observable<CreateActivitySuccessBean>{
        // Differs from submitEvent by taking tickets in place of price and by adding isfree
        // between contactphone and group_label_ids, which makes twenty-five arguments.
        return RetrofitManager.service.submitTicketsEvent(images, title, begintime, endtime, deadtime, address,
                lng, lat, mode, tickets, maxnum, content, schedule, type, group_ids,category,
                foodPrice, rooms, contactname, contactphone,isfree,group_label_ids,is_group_audit, is_apply,items)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 发布费用活动
     */
    fun submitEventWithDynamic(images: String,title: String, begintime: String, endtime: String, deadtime: String,address: String,
                             lng: String, lat: String, mode: Int,fixfee:String,perflowfee: String, minnum: Int,maxnum: Int,perprofit: String,
                               price: String,content: String,
                             schedule: String,type: Int ,group_ids: String,category: Int, foodPrice:String, rooms:String,
                             contactname: String, contactphone: String,group_label_ids: String, is_group_audit: Int, is_apply: Int,items: String)
            :Observable<CreateActivitySuccessBean>{
        // Keeps price but places fixfee, perflowfee, minnum, maxnum and perprofit between mode and
        // price, for twenty-eight arguments. minnum comes before maxnum, and both are Int, so
        // swapping them would compile unnoticed.
        return RetrofitManager.service.submitEventWithDynamic(images, title, begintime, endtime, deadtime, address,
                lng, lat, mode, fixfee, perflowfee, minnum,maxnum ,perprofit,price, content, schedule, type, group_ids,category,
                foodPrice, rooms, contactname, contactphone,group_label_ids,is_group_audit, is_apply,items)
                .compose(SchedulerUtils.ioToMain())
    }



    /**
     * Takes the id of the event being edited first; the remaining parameters match submitEvent up
     * to is_group_audit, with no is_apply or items.
     */
    fun editEvent(messageId: Int,images: String,title: String, begintime: String, endtime: String, deadtime: String,address: String,
                    lng: String, lat: String,mode: Int,price: String,maxnum: Int, content: String,
                    schedule: String,type: Int ,group_ids: String,category: Int, foodPrice:String, rooms:String,
                    contactname: String, contactphone: String,group_label_ids: String, is_group_audit: Int)
            :Observable<CreateActivitySuccessBean>{
        // messageId is passed as the first argument, followed by the same fields in the same order
        // that submitEvent uses.
        return RetrofitManager.service.editEvent(messageId,images, title, begintime, endtime, deadtime, address,
                lng, lat, mode, price, maxnum, content, schedule, type, group_ids,category,
                foodPrice, rooms, contactname, contactphone,group_label_ids,is_group_audit)
                .compose(SchedulerUtils.ioToMain())
    }


    /**
     * Edit counterpart of submitEventWithDynamic: messageId comes first, and is_apply and items
     * are not sent.
     */
    fun editEventWithDynamic(messageId: Int,images: String,title: String, begintime: String, endtime: String, deadtime: String,address: String,
                      lng: String, lat: String, mode: Int,fixfee:String,perflowfee: String, minnum: Int,maxnum: Int,perprofit: String,
                             price: String,content: String,
                      schedule: String,type: Int ,group_ids: String,category: Int, foodPrice:String, rooms:String,
                      contactname: String, contactphone: String,group_label_ids: String, is_group_audit: Int)
            :Observable<CreateActivitySuccessBean>{
        return RetrofitManager.service.editEventWithDynamic(messageId,images, title, begintime, endtime, deadtime, address,
                lng, lat, mode, fixfee, perflowfee, minnum,maxnum ,perprofit,  price,content, schedule, type, group_ids,category,
                foodPrice, rooms, contactname, contactphone,group_label_ids,is_group_audit)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Edit counterpart of submitTicketsEvent: isfree keeps its place after contactphone, while
     * is_apply and items are dropped.
     */
    fun editTicketsEvent(messageId: Int,images: String,title: String, begintime: String, endtime: String, deadtime: String,address: String,
                              lng: String, lat: String,mode: Int,tickets:String,maxnum: Int, content: String,
                              schedule: String,type: Int ,group_ids: String,category: Int, foodPrice:String, rooms:String,
                              contactname: String, contactphone: String,isfree: Int,group_label_ids: String, is_group_audit: Int)
            :Observable<CreateActivitySuccessBean>{
        return RetrofitManager.service.editTicketsEvent(messageId,images, title, begintime, endtime, deadtime, address,
                lng, lat, mode, tickets, maxnum, content, schedule, type, group_ids,category,
                foodPrice, rooms, contactname, contactphone,isfree,group_label_ids,is_group_audit)
                .compose(SchedulerUtils.ioToMain())
    }

}
