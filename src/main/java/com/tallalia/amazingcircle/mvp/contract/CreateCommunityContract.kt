package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.CreateSuccessBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupTypesBean

/**
 * Community creation: poster and type lookup, upload, then commit.
 */
interface CreateCommunityContract {
    interface View : IView{
        fun loadGroupPoster(mBean: GroupPosterBean.DataBean)
        fun loadGroupTypes(mBean: List<GroupTypesBean.DataBean>)
        fun uploadSuccess(url: MutableList<String>)
        fun commitSuccess(mBean: CreateSuccessBean)
        fun serviceUpdateDialog(msg: String)
    }
    interface Presenter : IPresenter<View>{
        fun getGroupPoster()
        fun upload(token: String, url: String)
        fun getGroupTypes()
        /**
         * price is a String, like the String prices in the activity contract, so a fee such as 9.9
         * is sent as typed. lat and lng stay Strings, next to each other.
         */
        fun commit(token: String, group_id : Int, name: String, poster: String, parent_id: Int, type_id: Int, mode: Int, price: String, desc: String, lat: String, lng: String, address: String, map_address: String)
    }
}
