/*
 * Fetches QR code data for a message id and downloads from a url. Only getData has a view
 * callback, so download reports nothing back through View.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.QRCodeBean

interface QRCodeContract{
    interface Presenter : IPresenter<View>{
        fun getData(message_id:Int)
        fun download(url:String)
    }

    interface View : IView {
        fun loadData(mBean: QRCodeBean.DataBean)
    }

}
