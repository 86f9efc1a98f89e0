/*
 * getUserInfo is overloaded: the userId-only form returns nothing, while the form taking an
 * io.rong UserInfo returns a UserInfo; the view gets a UserInfoBean.DataBean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.UserInfoBean

import io.rong.imlib.model.UserInfo

interface UserInfoContract {
    interface Presenter : IPresenter<View> {
        fun getUserInfo(userId:Int)
        fun getUserInfo(userId:Int,mBean:UserInfo):UserInfo
    }

    interface View : IView {
        fun loadUserInfo(mBean:UserInfoBean.DataBean)
    }
}
