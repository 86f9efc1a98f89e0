/*
 * Covers basic verification data. It requests a code for a mobile number with an event string,
 * looks up bank info by card number, and sets or changes a transaction password. It also binds a
 * bank card. Results return as messages or a BankInfoBean, with countDown and setMessageCanClick
 * driving the code button.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BankInfoBean

interface AuthBaseInfoContract{
    interface View: IView{
        fun loadBankInfo(mBean : BankInfoBean.DataBean)
        fun countDown()
        fun transpwdSuccess(msg : String)
        fun bindSuccess(msg : String)
        fun setMessageCanClick()
    }
    interface Presenter : IPresenter<View>{
        fun getCode(mobile : String, event : String)
        fun getBankInfo(card_no : String)
        /**
         * Sets a first transaction password. It takes the password twice, as transpwd and
         * retranspwd.
         */
        fun transpwd(name : String, id_no : String, transpwd : String, retranspwd : String)
        /**
         * Differs from transpwd by taking the old password instead of name and id number.
         */
        fun changeTranspwd(oldpwd : String, transpwd : String, retranspwd : String)
        fun bindbank(name : String, card_no : String, mobile : String, captcha : String)
    }
}
