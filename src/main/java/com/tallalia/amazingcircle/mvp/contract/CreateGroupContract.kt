/*
 * Creates a group from a name. The view receives the returned CreateGroupBean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.CreateGroupBean

interface CreateGroupContract {
    interface View : IView{
        fun createSuccess(mBean: CreateGroupBean)
    }
    interface Presenter : IPresenter<View>{
        /**
         * Only the group name is sent.
         */
        fun createGroup(groupName : String)
    }
}
