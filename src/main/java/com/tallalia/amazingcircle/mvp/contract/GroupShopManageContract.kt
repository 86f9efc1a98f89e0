/*
 * Group shop management contract. Presenter queries listings with sort and filter arguments, pages
 * member intros, and moves goods on or off the group shop and the platform, each with its own
 * request. View receives shop data, the member list and submit messages. Presenter is bound to
 * this View through IPresenter.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean

interface GroupShopManageContract {

    interface View : IView {

        fun loadData(mBean: GroupMessageShopBean.DataBean)

        fun loadUserIntroList(mBean: GroupMemberListBean)

        //是提交到平台的返回
        fun loadCommitInfo(msg: String)
    }

    interface Presenter : IPresenter<View> {

        /**
         * Six arguments: five Int and one String, with page last; keep the declared order, since
         * swapped Int values still compile.
         */
        fun request(groupId: Int, isHistory: Int, order: Int, sort: Int, condition: String, page: Int)

        fun getUserIntroList(groupId: Int, page: Int)

        fun requestSelfShopData(groupId: Int, type: Int, page: Int)

        fun offFromMaiPu(messageId: Int, groupId: Int)

        fun offFromPlatform(messageId: Int)

        /**
         * supply_price is a String, so the price is formatted and checked by the caller, not by
         * this signature.
         */
        fun submitToPlatform(messageId: Int, remarks: String, userName: String, mobile: String, supply_price: String)

        /**
         * price and vipPrice are Strings and star is an Int, and type comes first before the ids.
         */
        fun submitToMaiPu(type: Int, messageId: Int, groupId: Int, remarks: String, price: String, vipPrice: String,
                          star: Int)

        fun report(messageId: Int)

        fun getSelfMaiPuData(groupId: Int, page: Int)

        fun getComunityGoodsList(groupId: Int, page: Int, order: Int, sort: Int, condition: String)

    }

}
