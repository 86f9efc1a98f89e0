/*
 * Member data for a group: userData is capped by a limit, while userDataRanking is paged. Each
 * result has its own View callback and bean type.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberDataBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberRankingBean

interface GroupMemberDataContract {

    interface View : IView {

        fun loadData(mBean: GroupMemberDataBean.DataBean)

        fun loadRankingData(mBean: GroupMemberRankingBean.DataBean)

    }

    interface Presenter : IPresenter<View> {

        /**
         * limit caps how many items come back, whereas userDataRanking takes a page number for
         * paging.
         */
        fun userData(group_id: Int, limit: Int)

        fun userDataRanking(group_id: Int, page: Int)

    }

}
