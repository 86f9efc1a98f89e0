/*
 * Discovery screen contract. Presenter loads a page of results, reports the current location, and
 * asks for recommended groups and users, each capped by a limit. View has one callback per result:
 * the page bean, the raw BaseBean of the location call, and two plain lists of recommendation
 * items.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.FindBean
import com.tallalia.amazingcircle.mvp.model.bean.RecommendUsersBean
import com.tallalia.amazingcircle.mvp.model.bean.VicinalGroupsBean

interface FindContract {

    interface View : IView {

        fun loadData(mBean: FindBean.DataBean)

        fun loadCurrentLocationInfo(mBean: BaseBean)

        fun loadRecommendData(mBean: List<VicinalGroupsBean.DataBean.ListBean>)

        fun loadRecommendUsers(mBean: List<RecommendUsersBean.DataBean.ListBean>)

    }

    interface Presenter : IPresenter<FindContract.View> {

        fun request(page: Int)

        /**
         * Coordinates are passed as strings, so formatting lat and lng is left to the caller.
         */
        fun setCurrentLocation(lat: String, lng: String)

        fun recommend(limit: Int)

        fun getRecommendUsers(limit: Int)

    }

}
