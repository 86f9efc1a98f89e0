/*
 * Fetches sign-up details for one message id and hands the view the SignUpInfoBean payload rather
 * than its wrapper.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.SignUpInfoBean

interface MySignedDetailContract{
    interface Presenter : IPresenter<View>{
        fun request(message_id:Int)
    }

    interface View : IView {
        fun loadData(mBean: SignUpInfoBean.DataBean)
    }

}
