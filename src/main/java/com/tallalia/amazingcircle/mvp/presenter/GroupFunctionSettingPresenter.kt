/*
 * Sends a group function toggle to the server and reports the result to the settings view.
 * showControl subscribes to the model's observable with RetryWithDelay re-subscribing on errors,
 * reports the server message on success or failure, and passes its disposable to addSubscription.
 * It shows no loading indicator itself, yet hides one after a server response.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GroupFunctionSettingContract
import com.tallalia.amazingcircle.mvp.model.NewGroupDetailModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class GroupFunctionSettingPresenter : BasePresenter<GroupFunctionSettingContract.View>(), GroupFunctionSettingContract.Presenter {

    private val mModel by lazy {
        NewGroupDetailModel()
    }


    /**
     * The groupId and type pair is passed to the model unchanged; a code of 0 sends result.msg to
     * changeSuccess, and any other code shows it as an error.
     */
    override fun showControl(groupId: Int, type: Int) {
        val disposable = mModel.showControl(groupId, type).retryWhen(RetryWithDelay())
                .subscribe(
                        { result ->
                            if (mView != null)
                                mView?.let {
                                    if (result.code == 0) {
                                        with(it) {
                                            changeSuccess(result.msg)
                                        }
                                    } else {
                                        it.showError(result.msg)
                                    }
                                    it.hideLoading()
                                }

                        },
                        {
                            // Unlike the success path, this branch does not call hideLoading.
                            mView?.apply {
                                showError(ExceptionHandle.handleException(it))
                                ApiErrorHelper.handleCommonError(App.context, it)
                            }
                        })
        addSubscription(disposable)
    }


}
