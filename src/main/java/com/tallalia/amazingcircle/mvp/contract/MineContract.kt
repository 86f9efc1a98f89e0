/*
 * Pairs the profile screen's View, which shows unread counts, profile data, scan and withdraw
 * messages, dialogs, and tag and auditor flags, with a Presenter that issues each matching
 * request.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.HomeUnreadBean
import com.tallalia.amazingcircle.mvp.model.bean.ProfileBean

interface MineContract {

    interface View : IView {
        fun loadUnReadNum(mBean: HomeUnreadBean.DataBean)
        fun loadProfile(mBean: ProfileBean.DataBean)
        fun showScanMsg(msg: String)//brief扫码返回信息
        fun commitSuccess(msg: String)
        fun showDialog()
        fun hideDialog()
        fun showIsSetTag(data: Int)
        fun loadIsAuditor(is_auditor: Int)
    }

    interface Presenter : IPresenter<View> {
        fun getProfile()
        fun opens()
        fun scan(url: String)//brief扫码返回信息
        /**
         * fee is a String, so any amount formatting is left to the caller.
         */
        fun applyWithdraw(type: Int, name: String, fee: String)
        fun homeUnread()

        fun isSetTag()
        /**
         * isAuditor takes a user_id, and its Int result reaches the View through loadIsAuditor.
         */
        fun isAuditor(user_id: Int)
    }
}
