/*
 * Creates a board. The presenter uploads an image and submits the board settings. The view is told
 * of upload URLs, success, or a service update message.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView

interface CreateBoardContract {
    interface View: IView{
        fun submitSuccess()
        fun uploadSuccess(url: MutableList<String>)
        fun serviceUpdateDialog(msg: String)
    }
    interface Presenter : IPresenter<View>{
        fun upload(token: String, url: String)
        /**
         * maxnum comes before minnum, and both are Ints alongside table_type, type and category.
         * begintime is a String.
         */
        fun submit(images: String, maxnum: Int, minnum: Int, table_type: Int, group_ids: String, type: Int, category: Int, begintime: String)
    }

}
