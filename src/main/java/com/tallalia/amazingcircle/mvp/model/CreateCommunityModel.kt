/*
 * Fetches the group type list and the group poster data; neither method takes input or keeps
 * state, and each returns an Observable with SchedulerUtils.ioToMain() applied for the caller to
 * subscribe to.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupTypesBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class CreateCommunityModel:BaseModel() {

    fun groupTypes():Observable<GroupTypesBean>{
        return RetrofitManager.service.groupTypes()
                .compose(SchedulerUtils.ioToMain())
    }

    fun getGroupPoster():Observable<GroupPosterBean>{
        return RetrofitManager.service.groupPoster()
                .compose(SchedulerUtils.ioToMain())
    }
}
