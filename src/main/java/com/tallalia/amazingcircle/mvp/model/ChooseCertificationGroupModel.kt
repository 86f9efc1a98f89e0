/*
 * Loads a group list for a type through the one-argument groups overload of the service, which
 * yields ChooseCertificationGroupBean, unlike the two-argument overload used by
 * ChooseCommunityModel.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.ChooseCertificationGroupBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/*
*  描述：一级群列表
*/
class ChooseCertificationGroupModel : BaseModel() {
    fun group(type: Int): Observable<ChooseCertificationGroupBean> {
        return RetrofitManager.service.groups(type)
                .compose(SchedulerUtils.ioToMain())
    }
}
