/*
 * Binds a View that takes message settings to a Presenter that reads them or saves three push
 * flags for a user.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.MessageSettingBean

interface MessageSettingContract {
    interface View : IView {
        fun loadData(mBean: MessageSettingBean.DataBean)
    }

    interface Presenter : IPresenter<View> {
        fun getMessageSetting()
        fun messageSetting(user_id: Int, zanpush: Int, commentpush: Int, replypush: Int)
    }
}
