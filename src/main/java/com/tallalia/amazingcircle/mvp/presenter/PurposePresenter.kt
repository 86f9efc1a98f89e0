/*
 * getPurpose fetches the purpose list with RetryWithDelay and hands it to the view. It shows no
 * loading indicator and never displays an error message; a failure only reaches the common error
 * helper.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.PurposeContract
import com.tallalia.amazingcircle.mvp.model.PurposeModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

/** Loads the group purposes for widget.PurposePopupView. */
class PurposePresenter : BasePresenter<PurposeContract.View>(), PurposeContract.Presenter {
    private val mModel: PurposeModel by lazy { PurposeModel() }

    override fun getPurpose() {
        mModel.purpose()
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer {
                // The result code is not checked, and null data becomes an empty list, so the view
                // always receives a list.
                mView?.loadPurposeData(it.data.orEmpty())
            }, Consumer {
                ApiErrorHelper.handleCommonError(App.context, it)
            }).run { addSubscription(this) }
    }
}
