/*
 * Presenter uploads a file by token and url, loads a group by id, and saves an edited group; the
 * view gets a NewGroupDetailBean.DataBean, uploaded urls, or a bare commit callback.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailBean

interface UpdateGroupDetailContract {
    interface Presenter : IPresenter<View> {
        fun upload(token: String, url: String)
        fun getDetailInfo(groupId:Int)
        /**
         * Takes eleven parameters in fixed order; lat and lng are Strings while price is a Float,
         * so callers pass coordinates as text.
         */
        fun updateGroupDetail(group_id: Int, name: String, desc: String, poster: Int, headimg: String, mode: Int, price: Float, lat: String, lng: String, map_address: String, type_id: Int)
    }

    interface View : IView {
        fun loadGroupDetail(mBean: NewGroupDetailBean.DataBean)
        fun uploadSuccess(url: MutableList<String>)
        fun commitSuccess()
    }
}
