/*
 * Feedback flow: Presenter uploads a list of Files and posts the feedback with a token, content
 * and an images string. View gets the uploaded url list and a result message.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import java.io.File

interface FeedBackContract {

    interface View : IView {

        fun loadData(msg: String)

        fun loadImagesUrl(url: List<String>)
    }

    interface Presenter : IPresenter<FeedBackContract.View> {

        /**
         * imagesUrl is a single String, while loadImagesUrl delivers a List, so the urls must be
         * combined into one string before they are passed here.
         */
        fun postMsg(token: String, content: String, imagesUrl: String)

        fun uploadImages(token: String, images: List<File>)
    }

}
