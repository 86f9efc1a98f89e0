/*
 * Supplies group lists for choosing a community: groupAll fetches the full set through
 * levelGroups, while group fetches by type. Both compose the service Observable with
 * SchedulerUtils.ioToMain.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.LevelAllGroupListBean
import com.tallalia.amazingcircle.mvp.model.bean.LevelGroupListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/*
*  描述：选择社区群
*/
class ChooseCommunityModel : BaseModel() {
    //全部一级二级群
    fun groupAll(): Observable<LevelAllGroupListBean> {
        return RetrofitManager.service.levelGroups()
                .compose(SchedulerUtils.ioToMain())
    }

    //一级群
    fun group(type: Int, third_show: Int): Observable<LevelGroupListBean> {
        // Passing third_show selects the two-argument groups overload, which returns
        // LevelGroupListBean instead of ChooseCertificationGroupBean.
        return RetrofitManager.service.groups(type, third_show)
                .compose(SchedulerUtils.ioToMain())
    }
}
