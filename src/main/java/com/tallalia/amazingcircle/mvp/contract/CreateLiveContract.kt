/*
 * Creates a live session. The presenter uploads a poster image and commits the session details,
 * and the view receives upload URLs or the created session's DataBean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.CreateLiveBean

interface CreateLiveContract{
    interface View: IView{
        fun uploadSuccess(url: MutableList<String>)
        fun loadData(mBean : CreateLiveBean.DataBean)
    }
    interface Presenter : IPresenter<View>{
        fun upload(token : String, url : String)
        /**
         * is_open and group_id are Ints. poster is a String.
         */
        fun commit(name : String, poster : String, is_open : Int, group_id: Int)
    }
}
