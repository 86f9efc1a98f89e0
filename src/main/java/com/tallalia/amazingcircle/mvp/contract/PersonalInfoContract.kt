/*
 * Loads the user's profile and updates single fields: tags, sex, avatar and description. The view
 * has one argument-less updateSuccess callback, so it cannot tell from that callback which field
 * changed.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.ProfileBean

interface PersonalInfoContract{
    interface Presenter : IPresenter<View>{
        fun getProfile()
        fun updateTags(tags:Int)
        fun updateSex(sex:Int)
        fun updateAvatar(token:String,avatar:String)
        fun uploadDes(des:String)
    }

    interface View : IView {
        fun loadData(mBean: ProfileBean.DataBean)
        fun updateSuccess()
    }

}
