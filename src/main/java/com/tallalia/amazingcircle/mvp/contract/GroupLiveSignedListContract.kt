/*
 * Presenter pages the sign-up list of a live entry by glid and page, and View receives one
 * LiveSignedListBean.DataBean for each page.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.LiveSignedListBean

interface GroupLiveSignedListContract {

    interface View : IView {

        fun loadData(mBean: LiveSignedListBean.DataBean)

    }

    interface Presenter : IPresenter<GroupLiveSignedListContract.View> {

        fun request(glid: Int, page: Int)

    }

}
