/*
 * Presenter lists members by event_id and page and posts an email for an event; the view has a
 * data callback, email success and failure callbacks, and a show and hide loading pair.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.SignedMemberListBean

interface SignedMemberContract {
    interface Presenter : IPresenter<View> {
        fun request(event_id:Int,page:Int)
        fun postEmail(event_id:Int,email:String)
    }

    interface View : IView {
        fun loadData(mBean: SignedMemberListBean.DataBean)
        fun postEmailSuccess()
        fun postEmailFail(msg:String)
        fun showSendMailLoading()
        fun hideSendEmailLoading()
    }
}
