/*
 * Presenter requests group data by group id, integer type and page, and View receives one
 * GroupDataBean.DataBean per request.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.GroupDataBean

interface GroupDataContract {

    interface View : IView {

        fun loadData(mBean: GroupDataBean.DataBean)

    }

    interface Presenter : IPresenter<View> {

        fun request(group_id: Int, type: Int, page: Int)

    }

}
