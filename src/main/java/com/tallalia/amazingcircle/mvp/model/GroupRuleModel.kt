/*
 * Sends a group's rules text and a second text, filtrules, to the groupRule service call and
 * returns the CreateSuccessBean result as an Observable composed with SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.CreateSuccessBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class GroupRuleModel : BaseModel() {

    fun commit(group_id: Int, rules: String, filtrules: String): Observable<CreateSuccessBean> {
        return RetrofitManager.service.groupRule(group_id, rules, filtrules).compose(SchedulerUtils.ioToMain())
    }
}
