/*
 * Fetches the groups to choose from through groupList, returns the GroupList type from the
 * nettybean package, and applies SchedulerUtils.ioToMain.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.nettybean.GroupList
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/*
*  描述：选择群
*/
class ChoseGroupModel : BaseModel() {
    fun getList(): Observable<GroupList> {
        return RetrofitManager.service.groupList()
                .compose(SchedulerUtils.ioToMain())
    }
}
