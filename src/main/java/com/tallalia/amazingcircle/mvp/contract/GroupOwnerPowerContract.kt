/*
 * Group owner settings. Presenter sets the group's permissions in one call, sets a display control
 * and deletes the group. View gets a plain success callback and a quit message.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView

interface GroupOwnerPowerContract {

    interface View : IView {
        fun changeSuccess()

        fun quitSuccess(msg: String)
    }

    interface Presenter : IPresenter<View> {

        //修改功能权限
        fun setPower(
            set_extend_public: Int,
            set_event_public: Int,
            set_interact_public: Int,
            set_member_audit: Int,
            set_group_public: Int,
            set_member_intro: Int,
            set_member_intro_public: Int,
            ischat: Int,
            groupId: Int
        )

        fun showControl(groupId: Int, type: Int)

        //删除群
        fun deleteGroup(groupId: Int)
    }

}
