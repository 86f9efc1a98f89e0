/*
 * Loads contact information with no arguments. The view receives it as one ContactUsBean.DataBean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.ContactUsBean

interface ContactUsContract{
    interface View :IView{
        fun loadData(mBean : ContactUsBean.DataBean)
    }
    interface Presenter : IPresenter<View>{
        fun contactUs()
    }
}
