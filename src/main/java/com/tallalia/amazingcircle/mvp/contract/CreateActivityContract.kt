/*
 * Defines activity creation and editing. The presenter loads a poster, uploads images, loads
 * details by message id, and submits or edits activities in plain, dynamic-fee and ticket forms.
 * The view gets the poster, upload URLs, details, a service update message, and submitSuccess with
 * a status and url. Each submit variant ends with is_apply and items. The edit variants lead with
 * messageId and drop those two.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean

interface CreateActivityContract {
    interface View : IView {
        fun loadPoster(mBean: GroupPosterBean.DataBean)
        /**
         * Returns an Int status together with a url String.
         */
        fun submitSuccess(status: Int, url: String)
        fun loadDetailInfo(mBean: EventDetailBean.DataBean)
        fun uploadSuccess(url: MutableList<String>)
        fun serviceUpdateDialog(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getPoster()
        fun upload(token: String, url: String)
        fun getDetailInfo(messageId: Int)
        /**
         * Edits a plain activity. Its arguments match submit below, with messageId in front and
         * without is_apply and items.
         */
        fun editEvent(messageId: Int,
                      images: String,
                      title: String,
                      begintime: String,
                      endtime: String,
                      deadtime: String,
                      address: String,
                      lng: String,
                      lat: String,
                      mode: Int,
                      price: String,
                      maxnum: Int,
                      content: String,
                      schedule: String,
                      type: Int,
                      group_ids: String,
                      category: Int,
                      foodPrice: String,
                      rooms: String,
                      contactname: String,
                      contactphone: String,
                      group_label_ids: String,
                      is_group_audit: Int)
        /**
         * Extends submit with fixfee, perflowfee, minnum and perprofit between mode and price.
         * That gives 28 positional arguments. Fees and price are Strings, while minnum and maxnum
         * are Ints.
         */
        fun submitWithDynamic(images: String, title: String, begintime: String, endtime: String, deadtime: String, address: String, lng: String, lat: String, mode: Int, fixfee: String, perflowfee: String, minnum: Int, maxnum: Int, perprofit: String, price: String, content: String, schedule: String, type: Int, group_ids: String, category: Int, foodPrice: String, rooms: String, contactname: String, contactphone: String, group_label_ids: String, is_group_audit: Int, is_apply: Int, items: String)
        /**
         * Edits a dynamic-fee activity. It takes submitWithDynamic's arguments with messageId
         * first and without is_apply and items.
         */
        fun editEventWithDynamic(messageId: Int, images: String, title: String, begintime: String, endtime: String, deadtime: String, address: String, lng: String, lat: String, mode: Int, fixfee: String, perflowfee: String, minnum: Int, maxnum: Int, perprofit: String, price: String, content: String, schedule: String, type: Int, group_ids: String, category: Int, foodPrice: String, rooms: String, contactname: String, contactphone: String, group_label_ids: String, is_group_audit: Int)
        /**
         * Replaces price with a tickets String. It adds the Int isfree between contactphone and
         * group_label_ids.
         */
        fun submitWithTickets(images: String, title: String, begintime: String, endtime: String, deadtime: String, address: String, lng: String, lat: String, mode: Int, tickets: String, maxnum: Int, content: String, schedule: String, type: Int, group_ids: String, category: Int, foodPrice: String, rooms: String, contactname: String, contactphone: String, isfree: Int, group_label_ids: String, is_group_audit: Int, is_apply: Int, items: String)
        /**
         * Edits a ticket activity. It takes submitWithTickets' arguments with messageId first and
         * without is_apply and items.
         */
        fun editTicketsEvent(messageId: Int, images: String, title: String, begintime: String, endtime: String, deadtime: String, address: String, lng: String, lat: String, mode: Int, tickets: String, maxnum: Int, content: String, schedule: String, type: Int, group_ids: String, category: Int, foodPrice: String, rooms: String, contactname: String, contactphone: String,isfree:Int, group_label_ids: String, is_group_audit: Int)
        /**
         * The base form has 24 arguments. lng comes before lat here. begintime, endtime and
         * deadtime are Strings, and mode, maxnum, type, category, is_group_audit and is_apply are
         * Ints.
         */
        fun submit(images: String, title: String, begintime: String, endtime: String, deadtime: String, address: String, lng: String, lat: String, mode: Int, price: String, maxnum: Int, content: String, schedule: String, type: Int, group_ids: String, category: Int, foodPrice: String, rooms: String, contactname: String, contactphone: String, group_label_ids: String, is_group_audit: Int, is_apply: Int, items: String)


    }
}
