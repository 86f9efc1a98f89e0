/*
 * Wraps the group tag calls: fetch a group's tags, add a tag by name, remove a tag by its id, and
 * send a tags string for the group through groupType. Each method forwards its arguments to
 * RetrofitManager.service and composes SchedulerUtils.ioToMain(), keeping no state between calls.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupTagLibraryBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class GroupTagLibraryModel : BaseModel() {

    fun getData(group_id:Int): Observable<GroupTagLibraryBean> {
        return RetrofitManager.service.groupTags(group_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * The name comes before group_id here, the reverse of commit's argument order.
     */
    fun setTag(name: String, group_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.setGroupTags(name, group_id).compose(SchedulerUtils.ioToMain())
    }

    fun removeTag(tag_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.removeGroupTag(tag_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * The tags go as one String rather than a list, so any joining of several tags happens before
     * this call.
     */
    fun commit(group_id: Int, tags: String): Observable<BaseBean> {
        return RetrofitManager.service.groupType(group_id, tags).compose(SchedulerUtils.ioToMain())
    }
}
