/*
 * Declares the home screen's View and Presenter: the View receives feed, notice, profile, scan,
 * goods, sign-in, group and ranking results plus dialog show and hide calls, and the Presenter is
 * typed to that View.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupRankingBean
import com.tallalia.amazingcircle.mvp.model.bean.HomeBean
import com.tallalia.amazingcircle.mvp.model.bean.HotGoods
import com.tallalia.amazingcircle.mvp.model.bean.NoticeBean
import com.tallalia.amazingcircle.mvp.model.bean.ProfileBean
import com.tallalia.amazingcircle.mvp.model.bean.ShowGroupRankBean

interface MainContract {
    interface View : IView {
        /**
         * loadData and loadNoticeData take a raw json String beside the parsed bean, so the View
         * gets both the bean and its source text.
         */
        fun loadData(mBean: HomeBean.DataBean, json: String)
        fun loadNoticeData(mBean: NoticeBean.DataBean, json: String)
        fun loadUserMessage(data: BaseBean)
        fun loadMessage(data: BaseBean)
        /**
         * position matches the position argument of blackEvent, so the result can be tied back to
         * the index the caller passed in.
         */
        fun loadEventMessage(data: BaseBean, position: Int)
        fun loadProfile(mBean: ProfileBean.DataBean)
        fun showScanMsg(msg: String)//brief扫码返回信息
        fun hotsResult(mBean: HotGoods)
        fun signSuccess()
        fun loadRecommendGroups(mBean: ShowGroupRankBean)
        fun loadGroupRanking(mBean: List<GroupRankingBean.DataBean>)
        fun showDialog()
        fun hideDialog()
    }

    interface Presenter : IPresenter<View> {
        fun request(page: Int)
        fun opens()
        fun scan(url: String)//brief扫码返回信息
        fun getHots()
        fun sign(event_id: Int)

        fun getProfile()

        fun requestRecommendGroups()
        fun receiveNewNotice()

        fun report(eventId: Int)
        fun blackEvent(eventId: Int, position: Int)
        fun blackUser(userId: Int)

        /**
         * limit sets how many ranking entries are asked for; the View gets them as a List rather
         * than a single bean.
         */
        fun groupRanking(limit: Int)
    }
}
