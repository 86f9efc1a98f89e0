/*
 * Group detail contract. Presenter loads group details, fetches and changes posters, uploads an
 * image by token and url, then sets a poster string on a group. It also sends an intro built from
 * six text fields. View has separate callbacks for a first load and for a refresh, so a refresh
 * can be handled apart from the initial bind.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.ChangePosterBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean

interface GroupDetailContract {

    interface View : IView {

        fun loadData(mBean: GroupDetailBean.DataBean)

        fun loadPoster(mBean: ChangePosterBean.DataBean)

        /**
         * Receives a MutableList, unlike the read-only List used by the other upload callbacks, so
         * the view may change it.
         */
        fun uploadSuccess(url: MutableList<String>)

        fun loadGroupPoster(mBean: GroupPosterBean.DataBean)

        /**
         * A refresh is delivered here, not through loadData, even though the bean type is the
         * same.
         */
        fun loadDataForRefresh(mBean: GroupDetailBean.DataBean)

        fun loadIntro(msg: String)

    }

    interface Presenter : IPresenter<View> {

        //获取扩圈详情
        fun getDetailInfo(groupId: Int)

        //获取海报
        fun getGroupPoster()

        //更换海报
        fun changeGroupPoster(groupId: Int)

        fun upload(token: String, url: String)

        /**
         * poster is a plain string, so an uploaded url from uploadSuccess has to be picked out of
         * the list before it is passed here.
         */
        fun uploadPoster(groupId: Int, poster: String)

        //专为刷新写的方法
        fun getDetailInfoForRefresh(groupId: Int)

        //扩圈群播报
        fun intro(truename: String, city: String, labels: String, done: String, tobring: String, toknow: String)
    }

}
