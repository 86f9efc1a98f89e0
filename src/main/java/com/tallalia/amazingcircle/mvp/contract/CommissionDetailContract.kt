package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.PushInfoBean

/**
 * The detail is paged. page goes with message_id on each call.
 */
interface CommissionDetailContract {
    interface View : IView{
        fun loadCommissionDetail(mBean: PushInfoBean.DataBean)
    }
    interface Presenter : IPresenter<View>{
        /**
         * message_id, user_id and page are all Ints, so the order matters.
         */
        fun getCommissionDetail(message_id: Int, user_id: Int, page: Int)
    }
}
