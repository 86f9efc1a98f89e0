/*
 * Covers the tag library. getData reads the whole library with no paging, setTag adds a tag by
 * name, removeTag deletes one by tag_id, and updateTags saves a chosen set. No method subscribes.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.TagLibraryBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

/**
 * <pre>
 *     desc   : 标签库Model
 * </pre>
 */
class TagLibraryModel : BaseModel() {
    /**
     * 获取标签库信息
     */
    fun getData():
            Observable<TagLibraryBean> {
        return RetrofitManager.service.tagLibrary()
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 添加标签
     */
    fun setTag(name:String):
            Observable<BaseBean> {
        return RetrofitManager.service.setTagLibrary(name)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除标签
     */
    fun removeTag(tag_id:Int):
            Observable<BaseBean> {
        return RetrofitManager.service.removeTag(tag_id)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 设置标签
     */
    fun updateTags(tags:String):
            Observable<BaseBean> {
        // tags is sent as a single string, so the caller must build it in the form the service's
        // updateTags expects; it is not split or checked here.
        return RetrofitManager.service.updateTags(tags)
                .compose(SchedulerUtils.ioToMain())
    }
}
