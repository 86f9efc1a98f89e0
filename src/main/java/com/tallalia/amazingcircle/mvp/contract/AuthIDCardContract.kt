/*
 * Drives ID card verification. The presenter uploads the front and back images separately, each
 * with its own view callback, and then next submits the card data. The result returns as a
 * message.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView

interface AuthIDCardContract{
    interface View : IView{
        fun uploadSuccessFront(list: MutableList<String>)
        fun uploadSuccessBack(list: MutableList<String>)
        fun loadSuccess(msg : String)
    }
    interface Presenter : IPresenter<View>{
        fun uploadFront(token: String, url: String)
        fun uploadBack(token: String, url: String)
        /**
         * Takes seven positional Strings. id_front and id_back come last.
         */
        fun next(name : String, id_no : String, card_no : String, mobile : String, captcha : String,
                 id_front : String, id_back : String)
    }
}
