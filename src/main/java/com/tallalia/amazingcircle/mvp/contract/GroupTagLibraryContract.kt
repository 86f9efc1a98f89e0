/*
 * Pairs a View that receives tag-library data and plain result beans with a Presenter, typed to
 * that View through IPresenter, whose methods add, remove, commit and fetch tags for a group.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupTagLibraryBean

interface GroupTagLibraryContract {

    interface View : IView {
        fun loadTags(mBean: GroupTagLibraryBean.DataBean)
        fun commitInfo(mBean: BaseBean)
        fun loadInfo(mBean: BaseBean)
    }

    interface Presenter : IPresenter<View> {
        fun setTag(name: String, groupId: Int)

        fun removeTag(tag_id: Int)

        /**
         * tags is one String, so a caller holding several tags must join them into a single value
         * before calling.
         */
        fun commitTags(group_id: Int, tags: String)

        fun getData(group_id: Int)
    }
}
