/*
 * Links a View for a live list, a pull address and extra pages with a Presenter that loads the
 * first list, pages more lives and looks up a pull bean by room.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.CurrentAndHistoryLiveListBean
import com.tallalia.amazingcircle.mvp.model.bean.PullBean

interface LiveListContract {

    interface View : IView {
        fun loadData(mBean: CurrentAndHistoryLiveListBean.DataBean)
        fun loadPullData(mBean: PullBean.DataBean)
        /**
         * loadMoreLivesData takes the same bean type as loadData, so later pages arrive in the
         * same shape as the first list.
         */
        fun loadMoreLivesData(mBean: CurrentAndHistoryLiveListBean.DataBean)
    }

    interface Presenter : IPresenter<View> {
        fun request()
        fun getPullUrl(roomId: Int)
        fun requestMoreLives(page: Int)
    }
}
