/*
 * Two presenter lookups, each paired with a view method for its own bean type, plus loadError
 * taking a message string.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.SharePosterBean

/**
 * 报名管理契约
 * */
interface SignedManageContract {
    interface Presenter: IPresenter<View> {
        /**
         * Both lookups take only messageId, so the same id fetches the event detail and the share
         * poster.
         */
        fun getEventDetailInfo(messageId:Int)
        fun getSharePoster(messageId:Int)
    }

    interface View: IView {
        fun loadError(msg:String)
        fun loadEventDetailInfo(mBean: EventDetailBean.DataBean)
        fun loadPosterInfo(mBean: SharePosterBean.DataBean)
    }
}
