/*
 * Reads and updates message push settings through RetrofitManager.service. Each method returns the
 * service Observable after compose with SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.MessageSettingBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class MessageSettingModel : BaseModel() {

    /**
     * 获取设置
     */
    fun getMessageSetting(): Observable<MessageSettingBean> {
        return RetrofitManager.service
            .getMessageSetting()
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * 设置
     */
    fun messageSetting(
        user_id: Int,
        zanpush: Int,
        commentpush: Int,
        replypush: Int
    ): Observable<MessageSettingBean> {
        // zanpush, commentpush and replypush are passed as Int values in that order. The update
        // yields the same MessageSettingBean type as getMessageSetting.
        return RetrofitManager.service
            .messageSetting(user_id, zanpush, commentpush, replypush)
            .compose(SchedulerUtils.ioToMain())
    }
}
