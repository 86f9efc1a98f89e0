/*
 * Uploads one url with a token. The view's callback receives a MutableList<String>, not a single
 * url.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView

interface RichTextContract{
    interface Presenter : IPresenter<View>{
        fun upload(token: String,url:String)
    }

    interface View : IView {
        fun uploadSuccess(url:MutableList<String>)
    }

}
