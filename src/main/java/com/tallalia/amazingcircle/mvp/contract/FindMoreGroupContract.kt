/*
 * Paged group list: request takes a page number and loadData receives the whole DataBean rather
 * than a bare list. setCurrentLocation uses the same string latitude and longitude form as the
 * discovery contract.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.VicinalGroupsBean

interface FindMoreGroupContract {

    interface View : IView {

        fun loadData(mBean: VicinalGroupsBean.DataBean)

        fun loadCurrentLocationInfo(mBean: BaseBean)
    }

    interface Presenter : IPresenter<FindMoreGroupContract.View> {

        fun request(page: Int)

        fun setCurrentLocation(lat: String, lng: String)
    }

}
