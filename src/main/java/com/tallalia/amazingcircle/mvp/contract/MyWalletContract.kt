/*
 * Requests one page of wallet records by page number. The view receives the WalletBean.DataBean
 * for each page.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.WalletBean

interface MyWalletContract{
    interface Presenter : IPresenter<View>{
        fun request(page:Int)
    }

    interface View : IView {
        fun loadData(mBean: WalletBean.DataBean)
    }

}
