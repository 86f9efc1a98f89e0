/*
 * One request keyed by both event_id and page, and one view method taking a
 * SignedInListBean.DataBean; the presenter is typed over this View.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.SignedInListBean

/**
 * 签到列表契约
 * */
interface SignedInListContract {
    interface Presenter: IPresenter<View> {
        fun request(event_id:Int,page:Int)
    }

    interface View: IView {
        fun loadData(mBean: SignedInListBean.DataBean)
    }
}
