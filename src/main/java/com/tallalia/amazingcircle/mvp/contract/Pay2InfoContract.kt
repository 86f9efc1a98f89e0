/*
 * Submits a payer's name and mobile number for one event id. The view's only callback,
 * commitSuccess, takes a Pay2InfoBean.DataBean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.Pay2InfoBean

interface Pay2InfoContract{
    interface Presenter : IPresenter<View>{
        fun commitPayInfo(event_id:Int,username:String,mobile:String)
    }

    interface View : IView {
        fun commitSuccess(mBean: Pay2InfoBean.DataBean)
    }

}
