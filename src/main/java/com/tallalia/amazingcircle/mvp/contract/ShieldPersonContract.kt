/*
 * Mirrors a paged list: request takes a page number, blackUser takes a user id plus a list
 * position, and the view gets a ShieldPersonBean.DataBean or a BaseBean with a position.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.ShieldPersonBean

interface ShieldPersonContract {
    interface Presenter:IPresenter<View> {
        fun request(page:Int)
        fun blackUser(userId:Int,position: Int)
    }
    interface View: IView {
        fun loadData(mBean: ShieldPersonBean.DataBean)
        fun loadUserMessage(data:BaseBean,position: Int)
    }
}
