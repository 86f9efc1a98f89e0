/*
 * Links a View with two favResult overloads to a Presenter that lists favorites by search text and
 * cancels one.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.FavBean

interface MyFavContract {
    interface View : IView {
        fun favResult(mBean: FavBean)
        /**
         * Kotlin picks the overload by argument type: a FavBean list result goes to the first, a
         * BaseBean cancel result to this one.
         */
        fun favResult(mBean: BaseBean)
    }

    interface Presenter : IPresenter<View> {
        fun getMyFavListInfo(search: String)
        fun cancelFav(message_id: Int)
    }
}
