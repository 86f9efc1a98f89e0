/*
 * Loads a group list with no arguments. The whole result is delivered to the view as one GroupList
 * object.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.nettybean.GroupList

interface ChoseGroupContract{
    interface View : IView{
        fun loadResult(boardTypeC: GroupList)
    }
    interface  Presenter : IPresenter<View>{
        fun loadGroupList()
    }
}
