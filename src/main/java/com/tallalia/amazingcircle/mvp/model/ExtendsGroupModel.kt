/*
 * Loads the level-extends group list for one group: getData forwards group_id to
 * service.levelExtendsGroup and returns the Observable composed with SchedulerUtils.ioToMain(),
 * holding no state.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.LevelExtendGroupListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class ExtendsGroupModel : BaseModel() {
    fun getData(group_id:Int):Observable<LevelExtendGroupListBean>{
        return RetrofitManager.service.levelExtendsGroup(group_id).compose(SchedulerUtils.ioToMain())
    }
}
