/*
 * Presenter adds a tag by name, removes one by tag_id, sends all tags as one String, and fetches
 * data; the view gets a TagLibraryBean.DataBean or one of two BaseBean callbacks.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.TagLibraryBean

/**
 * 标签库契约
 * */
interface TagLibraryContract {
    interface Presenter : IPresenter<View> {
        fun setTag(name:String)
        fun removeTag(tag_id:Int)
        fun updateTags(tags:String)
        fun getData()
    }

    interface View: IView {
        fun loadTags(mBean: TagLibraryBean.DataBean)
        fun commitInfo(mBean: BaseBean)
        fun loadInfo(mBean: BaseBean)
    }
}
