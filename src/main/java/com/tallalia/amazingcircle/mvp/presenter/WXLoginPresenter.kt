/*
 * Sends a WeChat authorization code to LoginModel, either to log in or to bind WeChat to an
 * account, and reports the outcome to the attached view. Both requests are retried through
 * RetryWithDelay, and ExceptionHandle turns their failures into a message.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.WXLoginContract
import com.tallalia.amazingcircle.mvp.model.LoginModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle

class WXLoginPresenter : BasePresenter<WXLoginContract.View>(), WXLoginContract.Presenter {
    private val loginModel by lazy {
        LoginModel()
    }

    /**
     * 微信登录
     */
    override fun wxLogin(code: String) {
        // Login shows and hides no loading indicator, unlike bindwx.
        addSubscription(loginModel.wxLogin(code)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    // A code of 0 with null data counts as a failure and shows results.msg.
                    if (results.code == 0 && results.data!=null) {
                        loginSuccess(results.data)
                    } else {
                        showError(results.msg)
                    }
                }
            }, { t ->
                mView?.run{
                    showError(
                        ExceptionHandle.handleException(
                            t
                        )
                    )
                }
            })
        )
    }

    /**
     * 绑定微信
     */
    override fun bindwx(code: String) {
        mView?.showLoading()
        addSubscription(loginModel.bindwx(code)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    if (results.code == 0) {
                        // On success the view receives the server's msg text, not a data field.
                        loadBindInfo(results.msg)
                    } else {
                        showError(results.msg)
                    }
                    hideLoading()
                }
            }, { t ->
                mView?.run{
                    // On failure loading is hidden before the error appears; on a reply it is
                    // hidden after the result is shown.
                    hideLoading()
                    showError(
                        ExceptionHandle.handleException(
                            t
                        )
                    )
                }
            })
        )
    }
}
