/*
 * Serves member detail lookups: a member's detail within a group and a user's intro. It also
 * removes a user from a group. Each call forwards its Int ids unchanged to RetrofitManager.service
 * and composes SchedulerUtils.ioToMain() onto the result.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.IntroDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.MemberDetailBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

/**
 * getData and moveOut take groupId before userId, in the same order as the service calls they
 * make. getIntro needs only userId.
 */
class MemberDetailModel : BaseModel(){
    //获取成员详情
    fun getData(groupId:Int,userId:Int): Observable<MemberDetailBean> = RetrofitManager.service.memberDetail(groupId,userId).compose(SchedulerUtils.ioToMain())
    //移除用户
    fun moveOut(groupId: Int, userId: Int): Observable<BaseBean> = RetrofitManager.service.moveOut(groupId,userId).compose(SchedulerUtils.ioToMain())
    //获取介绍信息
    fun getIntro(userId:Int): Observable<IntroDetailBean> = RetrofitManager.service.introDetail(userId).compose(SchedulerUtils.ioToMain())
}
