/*
 * Requests a user's profile by id through UserInfoModel and passes the result to the attached
 * view, with a loading indicator shown around the request. Both overloads build the same chain:
 * fetch, retry through RetryWithDelay, then branch on the response code, showing results.msg for
 * any non-zero code. The overload that takes a UserInfo also copies the username, id and avatar
 * into it, and returns the same object it was given.
 */
package com.tallalia.amazingcircle.mvp.presenter

import android.net.Uri
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.UserInfoContract
import com.tallalia.amazingcircle.mvp.model.UserInfoModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.rong.imlib.model.UserInfo

class UserInfoPresenter : BasePresenter<UserInfoContract.View>(), UserInfoContract.Presenter {

    /**
     * Built on first use, so no model exists until a request is made.
     */
    private val mModel: UserInfoModel by lazy {
        UserInfoModel()
    }

    /*获取用户信息*/
    override fun getUserInfo(userId: Int, mBean: UserInfo): UserInfo {
        mView?.showLoading()
        // Replies and failures are handled inside mView?.run, so with no view attached nothing
        // runs, including hideLoading and the common error handling.
        addSubscription(mModel.getData(userId)
                .retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    mView?.run {
                        if (results.code == 0) {
                            mBean.name = results.data.username
                            // The numeric id is stored as text, so 42 becomes "42".
                            mBean.userId = results.data.user_id.toString()
                            mBean.portraitUri = Uri.parse(results.data.avatar.toString())
                            // mBean went back to the caller before this answer came, so the data reaches it here.
                            loadUserInfo(results.data)
                        } else {
                            showError(results.msg)
                        }
                        hideLoading()
                    }
                }, { t ->
                    mView?.run {
                        showError(ExceptionHandle.handleException(t))
                        hideLoading()
                        // Runs after the message is shown and loading is hidden, and gets the
                        // application context rather than the view.
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        )
        return mBean
    }

    /*获取用户信息*/
    override fun getUserInfo(userId: Int) {
        mView?.showLoading()
        addSubscription(mModel.getData(userId)
                .retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    mView?.run {
                        if (results.code == 0) {
                            loadUserInfo(results.data)
                        } else {
                            showError(results.msg)
                        }
                        hideLoading()
                    }
                }, { t ->
                    mView?.run {
                        showError(ExceptionHandle.handleException(t))
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        )
    }

}
