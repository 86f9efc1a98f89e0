/*
 * Lets a presenter fetch cooperation application data by message id. It hands the result to the
 * view.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.ApplyCooperationBean

interface ApplyCooperationContract{
    interface View: IView{
        /**
         * Receives the parsed DataBean together with a json String for the same response.
         */
        fun loadData(mBean : ApplyCooperationBean.DataBean, json : String)
    }
    interface Presenter : IPresenter<View>{
        fun getData(messageId : Int)
    }
}
