/*
 * Loads share info for a newly created group. The view receives it as a CreateSuccessBean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.CreateSuccessBean

interface CreateSuccessContract {
    interface View : IView{
        fun loadShareInfo(mBean: CreateSuccessBean)
    }
    interface Presenter : IPresenter<View>{
        /**
         * groupId is the Int id of the group to share.
         */
        fun getShareInfo(groupId: Int)
    }
}
