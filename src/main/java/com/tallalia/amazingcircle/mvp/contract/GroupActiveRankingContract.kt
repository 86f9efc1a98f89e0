/*
 * Presenter asks for a group ranking capped by limit, and View receives the ranking as a list of
 * GroupRankingBean.DataBean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.GroupRankingBean

interface GroupActiveRankingContract {

    interface View : IView {

        fun loadGroupRanking(mBean: List<GroupRankingBean.DataBean>)
    }

    interface Presenter : IPresenter<View> {

        fun groupRanking(limit: Int)

    }

}
