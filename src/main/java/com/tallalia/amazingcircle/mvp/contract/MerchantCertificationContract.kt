/*
 * Declares the merchant certification screen: the Presenter submits a form, uploads images, sends
 * codes, and reads or refunds a group's auth and deposit, while the View gets uploaded URLs, timer
 * states and auth and deposit beans back.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BackDepositBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupAuthBean
import java.io.File

interface MerchantCertificationContract {

    interface View : IView {
        fun loadData(mBean: BaseBean)
        fun loadImagesUrl(url: MutableList<String>)
        fun countDown()
        fun setMessageCanClick()
        /**
         * uploadSuccess and loadImagesUrl take MutableList<String>, so the View may change the
         * list it is given.
         */
        fun uploadSuccess(url: MutableList<String>)
        fun loadGroupAuth(mBean: GroupAuthBean.DataBean)
        fun loadBackDeposit(mBean: BackDepositBean.DataBean)
        fun loadDoBackDeposit(mBean: BaseBean)
        /**
         * getGroupAuth on the View takes the same bean type as loadGroupAuth, and the Presenter
         * also has both getGroupAuth and groupAuth keyed by group_id.
         */
        fun getGroupAuth(mBean: GroupAuthBean.DataBean)
    }

    interface Presenter : IPresenter<View> {
        /**
         * next sends every form field and the captcha in one call, so getCode is a separate,
         * earlier request for that code.
         */
        fun next(
                group_id: Int, fullname: String, license: String, others: String,
                accountname: String, accountbank: String, card_no: String,
                name: String, id_no: String,
                mobile: String, captcha: String
        )

        fun upload(token: String, url: String)
        fun uploadImages(token: String, images: List<File>)

        fun getCode(mobile: String, type: String)

        fun getGroupAuth(group_id: Int)

        fun backDeposit(group_id: Int)

        fun doBackDeposit(group_id: Int)

        fun groupAuth(group_id: Int)
    }
}
