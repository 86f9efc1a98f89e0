/*
 * Shows verified account info and removes a bank card by its Int id. The view gets the info bean
 * or a removal message.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.AuthInfoBean

interface AuthPassedContract{
    interface View : IView{
        fun loadInfo(mBean : AuthInfoBean.DataBean)
        fun removeBankSuccess(msg : String)
    }
    interface Presenter : IPresenter<View>{
        /**
         * Takes the bank card's Int id. The outcome arrives as removeBankSuccess with a message.
         */
        fun removebank(id : Int)
        fun getAuthInfo()
    }
}
