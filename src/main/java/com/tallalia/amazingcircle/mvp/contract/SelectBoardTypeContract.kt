/*
 * Loads board types with a token. The view receives the whole BoardTypeBean rather than a nested
 * DataBean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.nettybean.BoardTypeBean

interface SelectBoardTypeContract{
    interface Presenter : IPresenter<View>{
        fun loadTypes(token:String)
    }

    interface View : IView {
        fun loadTypes(boardTypeC: BoardTypeBean)
    }

}
